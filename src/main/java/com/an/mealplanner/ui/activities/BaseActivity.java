/*
 * Declares the abstract operations a concrete activity must supply: sub-menu visibility, showing
 * or navigating to fragments, rebuilding the drawer and requesting permissions.
 */
package com.an.mealplanner.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ui.callback.ClickCallback;
import app.ui.main.PermissionHelper;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract void setSubMenuVisibility(int mVisible);

    public abstract void showFragment(Fragment fragment);

    public abstract void refreshDrawer();

    public abstract void navigateToFragment(Fragment f);

    public abstract void requestPermission(PermissionHelper.PermissionRequest request, ClickCallback callback);
}
