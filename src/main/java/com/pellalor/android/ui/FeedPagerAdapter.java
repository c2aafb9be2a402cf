/*
 * Feeds three tabs to a ViewPager: position 0 is trending, 1 is new and 2 is following posts. The
 * titles come from string resources in the same order. Each fragment is given an empty Bundle as
 * its arguments.
 */
package com.pellalor.android.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pellalor.android.R;

public class FeedPagerAdapter extends FragmentPagerAdapter {

  private final Resources resources;

  public FeedPagerAdapter(Resources resources, FragmentManager fm) {
    super(fm);

    this.resources = resources;
  }

  @Override
  public int getCount() {
    // Must match the cases handled in getItem and getPageTitle.
    return 3;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment result = null;

    switch (position) {
      case 0:
        result = new FeedTrendingPostListFragment();
        break;
      case 1:
        result = new FeedNewPostListFragment();
        break;
      case 2:
        result = new FeedFollowingPostListFragment();
        break;
    }

    // Any position other than 0 to 2 returns null without arguments.
    if (result != null) {
      result.setArguments(new Bundle());
    }

    return result;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String result = null;

    switch (position) {
      case 0:
        result = resources.getString(R.string.page_trending_posts);
        break;
      case 1:
        result = resources.getString(R.string.page_new_posts);
        break;
      case 2:
        result = resources.getString(R.string.page_following_posts);
        break;
    }

    // Positions outside 0 to 2 have no title and return null.
    return result;
  }
}
