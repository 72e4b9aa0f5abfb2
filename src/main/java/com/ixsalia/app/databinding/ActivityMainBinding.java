/*
 * Binds the activity_main layout, whose root is a DrawerLayout holding an avatar image, a bottom
 * navigation bar, a navigation view, a title text and a toolbar. inflate produces the tree and
 * hands it to bind, which checks the children in order and throws with the first missing id. The
 * DrawerLayout is the root itself, so it appears both as getRoot and as the drawerLayout field.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ixsalia.app.R;

public final class ActivityMainBinding implements ViewBinding {
  private final DrawerLayout rootView;
  public final ImageView avatar;
  public final BottomNavigationView bottomNav;
  public final DrawerLayout drawerLayout;
  public final NavigationView navView;
  public final TextView title;
  public final Toolbar toolbar;

  private ActivityMainBinding(DrawerLayout rootView, ImageView avatar, BottomNavigationView bottomNav,
      DrawerLayout drawerLayout, NavigationView navView, TextView title, Toolbar toolbar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bottomNav = bottomNav;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters, and attaching by hand below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id = R.id.avatar;
    missingId: {
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) break missingId;
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) break missingId;
      // The drawer is not searched for: the root is cast and reused, and id is not updated. A root
      // that is not a DrawerLayout therefore throws ClassCastException instead of the missing-view
      // error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;
      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) break missingId;
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) break missingId;
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // The same DrawerLayout fills both the root parameter and the drawerLayout parameter.
      return new ActivityMainBinding(drawerLayout, avatar, bottomNav, drawerLayout, navView, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
