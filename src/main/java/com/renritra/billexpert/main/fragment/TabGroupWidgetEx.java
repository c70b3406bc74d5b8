/*
 * A horizontal bottom tab bar that builds one equal-width CheckedTextView tab for each label in a
 * resource array. The arrays used depend on whether the view's id is tab_widget. Each tab gets a
 * TabClickListener holding its index. A click calls setTabsDisplay to check that tab in red and
 * uncheck the others in grey, then reports the index through OnTabSelectedListener. Tab 0 starts
 * out checked.
 */
package com.renritra.billexpert.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.renritra.jiaxinglife.R;

/**
 * The tab bar at the bottom.
 * 
 */
public class TabGroupWidgetEx extends LinearLayout {
    private CharSequence[] tabLabels;
    
    private TypedArray tabIcons;
    
    /**
     * Keyed by tab index 0 to n-1, this holds the CheckedTextView of each tab rather than the
     * inflated root, which setTabsDisplay relies on when it casts.
     */
    private SparseArray<View> tabViews;
    
    /**
     * Public because TabClickListener reads it directly; it stays null until
     * setOnTabSelectedListener is called.
     */
    public OnTabSelectedListener tabSelectedListener;
    
    public TabGroupWidgetEx(Context context) {
        super(context);
        initTabs();
    }
    
    public TabGroupWidgetEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }
    
    public TabGroupWidgetEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabs();
    }
    
    /**
     * 在主页面中添加tab标签。
     */
    @SuppressLint("Recycle")
    private void initTabs() {
        // 加载标签栏的图片与文字; the older main screen's bar (tab_widget) has its own three tabs
        boolean old = getId() == R.id.tab_widget;
        // The id is known at this point only when the view is inflated from XML, where the attrs
        // constructor reads android:id; the one-argument constructor always takes the main arrays.
        tabLabels = getResources().getTextArray(old ? R.array.old_tab_labels : R.array.main_tab_labels);
        tabIcons = getResources().obtainTypedArray(old ? R.array.old_tab_icons : R.array.main_tab_icons_select);
        
        // 放置不同的Tab项
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.tab_backgroud));
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The same to each tab.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        params.gravity = Gravity.CENTER;
        
        // The label array sets the tab count, so the icon array needs at least as many entries; a
        // missing one makes getResourceId return 0, and loading drawable 0 throws.
        int tabCount = tabLabels.length;
        // 初始化TabView
        tabViews = new SparseArray<View>(tabCount);
        
        for (int i = 0; i < tabCount; i++) {
            // Inflated with no parent; the shared params are applied when the view is added below.
            View tabView = inflater.inflate(R.layout.tab_item, null);
            
            CheckedTextView tabItem = (CheckedTextView) tabView.findViewById(R.id.item_name);
            tabItem.setText(tabLabels[i]);
            tabItem.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(tabIcons.getResourceId(i, 0)), null,
                    null);
            
            addView(tabView, params);
            tabViews.append(i, tabItem);
            
            tabItem.setOnClickListener(new TabClickListener(this, i));
            
            // 设置启动时的默认选中的项
            if (i == 0) {
                tabItem.setChecked(true);
                tabItem.setTextColor(getResources().getColor(R.color.red_10));
            } else {
                tabItem.setChecked(false);
                tabItem.setTextColor(getResources().getColor(R.color.grey_7));
            }
        }
    }
    
    /**
     * 切换底栏中的样式
     */
    public void setTabsDisplay(Context context, int resourceIndex) {
        
        // For example, with three tabs and resourceIndex 1, only tab 1 is checked and red. An
        // index outside 0 to 2 leaves every tab unchecked.
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            CheckedTextView item = (CheckedTextView) tabViews.get(i);
            if (i == resourceIndex) {
                item.setChecked(true);
                item.setTextColor(getResources().getColor(R.color.red_10));
            } else {
                item.setChecked(false);
                item.setTextColor(getResources().getColor(R.color.grey_7));
            }
            
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth and getMeasuredHeight hold the
        // LinearLayout's own result before it is widened.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int width = 0;
        int height = 0;
        // Only EXACTLY specs are taken; for AT_MOST or UNSPECIFIED the values stay 0, so the max
        // below keeps super's measurement.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        
        // Unless it is replaced, the background is the ColorDrawable set in initTabs, whose
        // intrinsic height is -1, so only the measured height and an exact height count below.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        
        // Width widens only to an exact spec size. Height is the largest of the measured height,
        // the background's intrinsic height and an exact spec size.
        setMeasuredDimension(Math.max(getMeasuredWidth(), width), Math.max(getMeasuredHeight(), Math.max(getBackground().getIntrinsicHeight(), height)));
    }
    
    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }
    
    public interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }
}
