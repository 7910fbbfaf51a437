/*
 * Reuses CustomerStatus unchanged except for its hooks: flag 5 in SlideEnable, the T10 preference
 * keys, its own layout, ImageSlide as the next slide and CustomerStatus as the previous one.
 */
package com.jalrevik.golcha.golcha;

/**
 * Status of the T10 customer: planned vs actual dispatch and inventory ratings per date.
 */
public class T10CustomerStatus extends CustomerStatus {

    @Override
    int slideIndex(){
        return 5;
    }

    @Override
    String[] dataKeys(){
        return new String[]{"SalesDate", "RatingPlannedVsActualSales", "RatingInventory"};
    }

    @Override
    int layoutId(){
        return R.layout.activity_t10_customer_status;
    }

    @Override
    Class<?> nextSlide(){
        return ImageSlide.class;
    }

    @Override
    Class<?> previousSlide(){
        return CustomerStatus.class;
    }
}
