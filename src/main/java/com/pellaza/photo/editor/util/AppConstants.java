/*
 * Holds app-wide constant strings: a developer name written with plus signs between words, an app
 * name, and the ordered list of shape image file names. The fields are public, static and not
 * final, so any class can read or reassign them.
 */
package com.pellaza.photo.editor.util;

public class AppConstants {

    public static String developerName = "Example+App+Maker";
    public static String appName = "Photo Cropper";

    /**
     * There are 42 entries, so valid indexes run from 0 to 41, with "layer.png" at index 0. Code
     * that indexes this array by a stored position depends on this order staying the same.
     */
    public static String[] shapeFileNames = {"layer.png",
            "shape2.png",
            "shape4.png",
            "shape_7.png",
            "shape_24.png",
            "shape_90.png",
            "shape_107.png",
            "shape_126.png",
            "shape_141.png",
            "shape_163.png",
            "shape_169.png",
            "shape_187.png",
            "shape_apple.png",
            "shape_cat.png",
            "shape_chat.png",
            "shape_cloud.png",
            "shape_cross.png",
            "shape_diamond.png",
            "shape_extra_1.png",
            "shape_flower.png",
            "shape_fruit.png",
            "shape_heart.png",
            "shape_heart_long.png",
            "shape_hexagone.png",
            "shape_lamp.png",
            "shape_pegvin.png",
            "shape_pentagone.png",
            "shape_up_arrow.png",
            "shape_plus.png",
            "shape_rectangle.png",
            "shape_round.png",
            "shape_small_heart.png",
            "shape_square.png",
            "shape_star.png",
            "shape_wall.png",
            "shape_sun.png",
            "shape_sun2.png",
            "shape_teddy.png",
            "shape_teddy_face.png",
            "shape_triangle.png",
            "shape_trianle_down.png",
            "shape_wall_2.png"
    };
}
