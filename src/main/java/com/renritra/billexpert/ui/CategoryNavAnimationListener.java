package com.renritra.billexpert.ui;

/**
 * Hides the category panel once its slide-up animation ends.
 */
class CategoryNavAnimationListener extends ListNavAnimationListener {

    CategoryNavAnimationListener(MyBusinessCategoryActivity activity) {
        super(activity.navLayout);
    }
}
