#!/usr/bin/env bash
# Run by Maven (generate-sources). Unzips the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes into target/classes (Maven puts no AAR on a class path), and has
# Debian's aapt write R (for the app and each library with resources) and target/app.ap_, the
# resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(-S res)
packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M AndroidManifest.xml "${res[@]}" \
    -A assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/app.ap_
