/*
 * Pager adapter that serves a fixed list of prebuilt page views and their titles to a ViewPager.
 * It also registers itself as that pager's page change listener, whose callbacks here take no
 * action. Each page's key object is the view itself, so isViewFromObject is an identity test.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Desktop界面的Page页管理器
 * 
 * 用于管理Desktop中的所有页图像
 * 
 */
public final class DesktopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List views; //用户保存所有Desktop中的页图像视图
    private List titles; //用于保存所有Desktop中的页标题
    private ViewPager pager; //Desktop界面的ViewPager控件
    private Context context; //上下文实现

    /**
     * Desktop界面的Page页管理器的构造函数
     * 
     * @param context 上下文实现对象
     * @param pager Desktop界面的ViewPager控件
     * @param views 保存所有Desktop中的页图像视图
     * @param titles 保存所有Desktop中的页标题
     */
    public DesktopPagerAdapter(Context context, ViewPager pager, List views, List titles) {

        this.context = context;
        this.pager = pager;
        this.views = views;
        this.titles = titles;
        this.pager.setOnPageChangeListener(this);
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {

        View view = (View) views.get(position);
        container.removeView(view);
    }

    public final int getCount() {

        return views.size();
    }

    /**
     * titles is indexed by page position, so it must hold at least as many entries as views.
     */
    public final String getPageTitle(int position) {

        System.out.println("Desktop.DesktopAdapter.getPageTitle()" + titles.size()); //显示当前页视图标题
        return (String) titles.get(position);
    }

    public final float getPageWidth(int position) {

        // A page fills the pager (support-v4 r7's PagerAdapter has no getPageWidth).
        return 1.0f;
    }

    /**
     * Inserts the view at index 0 and returns that same view as the page key. A view can be added
     * only while it has no parent, so a page must have been removed by destroyItem before it is
     * instantiated again.
     */
    public final Object instantiateItem(ViewGroup container, int position) {

        View view = (View) views.get(position);
        container.addView(view, 0);
        return views.get(position);
    }

    public final boolean isViewFromObject(View view, Object object) {

        return view == object ? true : false;
    }

    public final void onPageScrollStateChanged(int position) {

    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public final void onPageSelected(int position) {

    }

}
