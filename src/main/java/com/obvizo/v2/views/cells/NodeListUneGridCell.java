/*
 * Lays out one list row as one or two grid tiles side by side, in either image mode
 * (NodeListUneGridSubCell) or color mode (NodeListUneGridColorSubCell). Call initUI or
 * initUIColorMode first: it creates the sub-cells, sizes their containers and stores the click
 * listener. Then call the matching refresh or refreshColorMode on each bind; it fills the tiles
 * and points their clicks at the given target strings. When the row is alone, only the left tile
 * exists, and the right container and the separator are hidden.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridCell extends CommonCell2
{
        /**
         * Image-mode tiles, created only by initUI; rightCell exists only when the row is not
         * alone.
         */
        private NodeListUneGridSubCell leftCell;
        private NodeListUneGridSubCell rightCell;
        /**
         * Color-mode tiles, created only by initUIColorMode; colorRightCell exists only when the
         * row is not alone.
         */
        private NodeListUneGridColorSubCell colorLeftCell;
        private NodeListUneGridColorSubCell colorRightCell;

        /**
         * Shared by both tiles; it receives the target string of whichever tile is tapped. It
         * stays null until one of the init methods runs.
         */
        private NodeListUneGridAdapter.NodeGridUneListener mClickListener;


        public NodeListUneGridCell(Context context, AttributeSet attrs, int defStyle)
        {
                super(context, attrs, defStyle);
                // Inflates the row layout into mContent, which comes from the parent class. The
                // layout supplies the two containers and the separator that the init methods look
                // up by id. Every constructor does the same inflate.
                LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid, mContent, true);
        }
        public NodeListUneGridCell(Context context, AttributeSet attrs)
        {
                super(context, attrs);
                LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid, mContent, true);
        }
        public NodeListUneGridCell(Context context)
        {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.node_list_cell_une_grid, mContent, true);
        }

        /**
         * Needs initUIColorMode to have run, since it writes to the color sub-cells. The left tile
         * is always refreshed. The right tile is updated only when targetrightCell is non-null, so
         * passing null leaves the right tile as it was.
         */
        public void refreshColorMode(String titleLeftCell, int titleLeftCellColor,
                        int backgroundColorLeftCell,float backgroundOpacityLeftCell,
                        String iconUrlLeftCell,int iconColorLeftCell,String iconTextureLeftCell,
                        String titleRightCell, int titleRightCellColor,
                        int backgroundColorRightCell,float backgroundOpacityRightCell,
                        String iconUrlRightCell,int iconColorRightCell,String iconTextureRightCell,
                        final String targetLeftCell, final String targetrightCell)
        {
                //left subcell
                colorLeftCell.refresh(titleLeftCell, titleLeftCellColor,
                        backgroundColorLeftCell, backgroundOpacityLeftCell,
                        iconUrlLeftCell,iconColorLeftCell, iconTextureLeftCell);

                // A new listener is set on every refresh and replaces the old one, so a reused row
                // always reports its current target. The target is captured through the final
                // parameter.
                colorLeftCell.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                                mClickListener.onClickItem(targetLeftCell);
                                }
                });


                //right subcell
                if (targetrightCell != null)
                {
                        // Only the right target being null decides whether the right tile is
                        // skipped; the title and colors play no part in that choice.
                        colorRightCell.refresh(titleRightCell, titleRightCellColor,
                                backgroundColorRightCell, backgroundOpacityRightCell,
                                iconUrlRightCell, iconColorRightCell, iconTextureRightCell);

                        colorRightCell.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                                mClickListener.onClickItem(targetrightCell);
                                        }
                        });
                }
        }

        /**
         * Image-mode counterpart of refreshColorMode, with the same left-always and
         * right-only-if-target rule. It needs initUI to have run first so that leftCell and
         * rightCell exist.
         */
        public void refresh(String titleLeftCell,
                        int titleLeftCellColor, String imageUrlBackgroundLeftCell,
                        String iconUrlLeftCell,int iconColorLeftCell,String iconTextureLeftCell,
                        String titleRightCell, int titleRightCellColor,
                        String imageUrlBackgroundRightCell,String iconUrlRightCell,
                        int iconColorRightCell,String iconTextureRightCell,
                        final String targetLeftCell, final String targetrightCell)
        {

                leftCell.refresh(titleLeftCell, titleLeftCellColor,
                                 imageUrlBackgroundLeftCell, iconUrlLeftCell,
                                 iconColorLeftCell, iconTextureLeftCell);
                leftCell.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                                mClickListener.onClickItem(targetLeftCell);
                                }
                });


                // When targetrightCell is null, the right tile keeps its previous content and its
                // previous click target.
                if (targetrightCell != null)
                {
                        rightCell.refresh(titleRightCell, titleRightCellColor,
                                          imageUrlBackgroundRightCell, iconUrlRightCell,
                                          iconColorRightCell, iconTextureRightCell);

                        rightCell.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                                mClickListener.onClickItem(targetrightCell);
                                        }
                        });
                }

        }

        //initUI for image mode
        public void initUI(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface titleTypeface,
                           int titleSize, int borderColor, SettingsConstants.EffectImage effectImage, boolean showIcon,
                           boolean showTitle, SettingsConstants.VerticalAlign verticalAlign,
                           SettingsConstants.HorizontalAlign horizontalAlign, boolean isAlone, boolean isRtl)
        {
                // Sets up the base cell with the border color and a plain separator, then hides
                // the base divider. The line between the tiles is a separate view in this row's
                // layout, painted with the same border color.
                super.initUI(getContext(), borderColor, SettingsConstants.SeparatorType.PLAIN, 0);
                showDivider(false);
                this.mClickListener = clickListener;

                // The containers' layout params are cast to RelativeLayout.LayoutParams below, so
                // the layout must keep these containers directly inside a RelativeLayout.
                FrameLayout leftContainer = (FrameLayout) findViewById(R.id.node_grid_une_container_left);
                FrameLayout rightContainer = (FrameLayout) findViewById(R.id.node_grid_une_container_right);
                View separator = findViewById(R.id.node_grid_une_separator);
                separator.setBackgroundColor(borderColor);

                leftCell = new NodeListUneGridSubCell(getContext());
                leftCell.initUI(titleTypeface, titleSize, effectImage, showIcon, showTitle, verticalAlign, horizontalAlign,isRtl);

                // In the two-tile case, each container gets half the display width in pixels, not
                // half of the row's measured width. For example, 1080 px gives 540 px each, and
                // 1081 px also gives 540 because of integer division.
                if(!isAlone){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
                    params.width = this.getResources().getDisplayMetrics().widthPixels / 2;
                    leftContainer.setLayoutParams(params);
                    leftContainer.addView(leftCell);

                    rightCell = new NodeListUneGridSubCell(getContext());
                    rightCell.initUI(titleTypeface, titleSize, effectImage, showIcon, showTitle, verticalAlign, horizontalAlign,isRtl);

                    params = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
                    params.width = getContext().getResources().getDisplayMetrics().widthPixels / 2;
                    rightContainer.setLayoutParams(params);
                    rightContainer.addView(rightCell);
                }else{
                        leftContainer.addView(leftCell);
                        rightContainer.setVisibility(View.GONE);
                        separator.setVisibility(View.GONE);
                }

        }

        //initUI for colored mode
        public void initUIColorMode(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface titleTypeface, int titleSize, int borderColor, boolean showIcon,boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isAlone, boolean isRtl)
        {
                // Same steps as initUI, except it builds color sub-cells, which take no image
                // effect.
                super.initUI(getContext(), borderColor, SettingsConstants.SeparatorType.PLAIN, 0);
                showDivider(false);
                this.mClickListener = clickListener;

                FrameLayout leftContainer = (FrameLayout) findViewById(R.id.node_grid_une_container_left);
                FrameLayout rightContainer = (FrameLayout) findViewById(R.id.node_grid_une_container_right);
                View separator = findViewById(R.id.node_grid_une_separator);
                separator.setBackgroundColor(borderColor);

                colorLeftCell = new NodeListUneGridColorSubCell(getContext());
                colorLeftCell.initUI(titleTypeface, titleSize, showIcon, showTitle, verticalAlign, horizontalAlign,isRtl);
                // Same half-width split as image mode; for example, 720 px gives 360 px per
                // container.
                if(!isAlone){

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
                    params.width = this.getResources().getDisplayMetrics().widthPixels / 2;
                    leftContainer.setLayoutParams(params);
                    leftContainer.addView(colorLeftCell);

                    colorRightCell = new NodeListUneGridColorSubCell(getContext());
                    colorRightCell.initUI(titleTypeface, titleSize, showIcon, showTitle, verticalAlign, horizontalAlign,isRtl);

                    params = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
                    params.width = getContext().getResources().getDisplayMetrics().widthPixels / 2;
                    rightContainer.setLayoutParams(params);
                    rightContainer.addView(colorRightCell);
                }else{
                        leftContainer.addView(colorLeftCell);
                        rightContainer.setVisibility(View.GONE);
                        separator.setVisibility(View.GONE);
                }

        }

}
