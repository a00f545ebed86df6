/*
 * Subclasses FileProvider without adding members, so all behavior is inherited.
 */
package com.an.mealplanner.providers;

import androidx.core.content.FileProvider;

public class ThumbnailFileProvider extends FileProvider {
}
