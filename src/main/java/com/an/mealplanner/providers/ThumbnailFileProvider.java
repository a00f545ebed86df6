package com.an.mealplanner.providers;

import b.g.d.b_2;

/**
 * Declares no members; it only gives this provider its own class.
 */
public class ThumbnailFileProvider extends b_2 {
}
