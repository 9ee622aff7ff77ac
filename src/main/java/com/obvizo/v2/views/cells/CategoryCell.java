/*
 * Shows a category as a fixed-height list or grid cell. Each constructor inflates cell_category
 * into the container that CommonCell provides, then replaces the cell's layout params with a
 * full-width row whose height comes from the gridview_height dimension. The class binds no data.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

public class CategoryCell extends CommonCell {
    

    public CategoryCell(Context pContext) {
        super(pContext);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_category, vLayoutSpecific, true);
        
        // AbsListView.LayoutParams is the params type that ListView and GridView children use. The
        // height is read in pixels from application resources, so every category cell has the same
        // height whatever it holds.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.gridview_height)));
    }

    public CategoryCell(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_category, vLayoutSpecific, true);
        
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.gridview_height)));
    }

    public CategoryCell(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        ViewGroup vLayoutSpecific = (ViewGroup) findViewById(R.id.common_layout_specific_content_ll);
        LayoutInflater.from(pContext).inflate(R.layout.cell_category, vLayoutSpecific, true);
        
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.gridview_height)));
    }

}
