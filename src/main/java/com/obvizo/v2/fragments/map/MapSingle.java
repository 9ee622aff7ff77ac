/*
 * Shows a section's points on a map inside a padded, bordered frame that sits within a navbar
 * fragment. onCreateView sizes the content from the section settings, adds a nested map fragment
 * through addMap, and registers this fragment with the hosting swipe activity when there is one.
 * MapFragment adds one marker per point each time it resumes with a new map. On the map's first
 * camera change it either frames all points or centres on the only one. While the menu slides, the
 * swipe and panel callbacks swap the map frame for a progress bar, and they show the map again
 * once the menu ends closed.
 */
package com.obvizo.v2.fragments.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.LittleSwipeActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.SwipeLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Both listener interfaces route into the same two methods, so swipes and sliding-pane moves
 * toggle the map frame and progress bar the same way.
 */
public class MapSingle extends SimpleNavbarFragment  implements SlidingPaneLayout.PanelSlideListener, SwipeLayout.SwipeAnimationListener{
    
    private static final String TAG = MapSingle.class.getSimpleName();

    private ProgressBar mapProgress;
    private RelativeLayout borderContainer;

    public MapSingle() {
        super();
    }

    /**
     * The section id is kept by the parent as mSectionId, which every settings lookup below reads.
     */
    public MapSingle(String pSectionId) {

        super(pSectionId, -1);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The top padding adds the navbar height so the map starts below the navbar; for example,
        // a top margin of 10 px with a 48 px navbar gives 58 px.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + 
                getResources().getDimensionPixelOffset(R.dimen.size_navbar_height);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        
        getContentView().setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // The map layout is attached straight to the content view, so the padding set just above
        // applies to it.
        inflater.inflate(R.layout.fragment_map_single, getContentView());
        
        mapProgress = (ProgressBar) v.findViewById(R.id.map_progress);
        borderContainer = (RelativeLayout) v.findViewById(R.id.map_container);
        
        // The frame's background is the section's list background colour combined with its list
        // background opacity.
        borderContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
        
        addMap(borderContainer);
        
        //Border
        int borderColor = Settings.getGbsettingsSectionsBordercolor( mSectionId );
        v.findViewById(R.id.border_left).setBackgroundColor(borderColor);
        v.findViewById(R.id.border_bottom).setBackgroundColor(borderColor);
        v.findViewById(R.id.border_right).setBackgroundColor(borderColor);
        v.findViewById(R.id.border_top).setBackgroundColor(borderColor);
        
        // In either swipe host the progress bar shows and this fragment registers for swipe
        // events, which later toggle the map frame. With any other host there are no such events,
        // so the map frame is made visible at once.
        if ( getActivity() instanceof SwipeActivity ){
            mapProgress.setVisibility(View.VISIBLE);
            ((SwipeActivity) getActivity()).setSwipeAnimationListener(this);
        }
        else if ( getActivity() instanceof LittleSwipeActivity ){
            mapProgress.setVisibility(View.VISIBLE);
            ( (LittleSwipeActivity) getActivity() ).setLittleSwipeAnimationListener(this);
        }
        else{
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }

        return v;
    }
    
    private void addMap(RelativeLayout mapContainer){
        
        // The container keeps its layout id, the same in a re-created fragment, so the map
        // fragment that the child fragment manager keeps or restores goes back into it and is not
        // added a second time.
        if (getChildFragmentManager().findFragmentById(mapContainer.getId()) != null) {
            return;
        }
        /* Add the map fragment */
        final MapFragment mapFragment = new MapFragment();
        Bundle args = new Bundle();
        // The key "sectionId" must match the one MapFragment.onCreate reads back.
        args.putString("sectionId", mSectionId);
        mapFragment.setArguments(args);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag includes this fragment's hash code, so each MapSingle gets its own tag for its
        // map.
        ft.add(mapContainer.getId(), mapFragment, "map"+hashCode());
        ft.commit();
    }
    
    /*
     * Map showing every point of the section, framed to fit them all.
     */
    public static class MapFragment extends SupportMapFragment {
        
        /**
         * Static, as the support library requires of an added fragment class, so it keeps its own
         * section id, read from its arguments
         */
        private String mSectionId;
        private GoogleMap mMap;
        private float latMin = 160;
        private float lgMin = 200;
        private float latMax = -160;
        private float lgMax = -200;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments come from addMap, and the fragment manager hands them back to a
            // re-created instance.
            mSectionId = getArguments().getString("sectionId");
        }
        
        @Override
        public void onResume() {
            
            // Comparing with the map held at the last resume tells a fresh map apart from one that
            // already has its markers.
            GoogleMap shownMap = mMap;
            mMap = getMap();
            // When no map is available, no markers or listeners are set and only a warning is
            // logged. The markers and listeners stay on a map while it lives, so a map that was
            // already set up at an earlier resume is left as the user left it.
            if (mMap != null && mMap != shownMap) {
                
                float longitude;
                float latitude;
                String location;
                String adress;
                Marker marker;
                
                // The count is final because the camera listener below reads it to choose between
                // bounds, a single point or no move.
                final int nbPoints = Settings.getGbsettingsSectionsPointsCount(mSectionId);
                
                for (int i = 0; i < nbPoints; i++) {

                    longitude = Settings.getGbsettingsSectionsPointsLongitude(mSectionId, i);
                    latitude = Settings.getGbsettingsSectionsPointsLatitude(mSectionId, i);
                    location = Settings.getGbsettingsSectionsPointsLocation(mSectionId, i);
                    adress = Settings.getGbsettingsSectionsPointsAddress(mSectionId, i);

                    final LatLng POI = new LatLng(latitude, longitude);
                    marker = mMap.addMarker(new MarkerOptions()
                            .position(POI)
                            .title(location)
                            .snippet(adress));
                    // The map shows one info window at a time, so after the loop the last point's
                    // window is the one left open.
                    marker.showInfoWindow();
                    
                    setMaxAndMinLatAndLg(latitude, longitude);
                }

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        
                        final String httpType = "http://";

                        String uri = httpType + "maps.google.com/maps?saddr=" +
                                marker.getPosition().latitude + "," + marker.getPosition().longitude;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(intent);
                    }
                });

                // Without points min and max keep their start values, which make no box.
                final LatLngBounds latLngBounds = nbPoints > 1
                        ? new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax)) : null;
                GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " "+ String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));
                // Framing with bounds needs the map to have its size, so the move waits for the
                // first camera change. The listener then removes itself, so later camera moves by
                // the user are not undone.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition position) {

                        //workaround to retrieve CameraPosition at first launch
                        if (nbPoints > 1) {
                            // The 70 px padding keeps the outermost markers and their windows off
                            // the map's edges.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                        } else if (nbPoints == 1) {
                            // With a single point, min and max hold the same coordinates, so the
                            // camera centres on that point at zoom 17 instead of framing a
                            // zero-size box. Without points the camera is left where it is.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), (float) 17.0));
                        }
                        mMap.setOnCameraChangeListener(null);
                    }
                });

            }
            else if (mMap == null) {
                GBLog.w(TAG, "Map is null");
            }
            
            super.onResume();
        }
        
        /**
         * Widens the running box so that it contains the given point; min and max are kept per
         * axis.
         */
        private void setMaxAndMinLatAndLg(float lat, float lg) {
            
            latMax = Math.max(lat, latMax);
            latMin = Math.min(lat, latMin);
            lgMax = Math.max(lg, lgMax);
            lgMin = Math.min(lg, lgMin);
        }
        
    }

    /**
     * The map is hidden while the menu moves; the argument is not used.
     */
    @Override
    public void onSwipeAnimationStart(boolean isMenuCurrentlyOpen) {

        mapProgress.setVisibility(View.VISIBLE);
        borderContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSwipeAnimationEnd(boolean isCurrentlyOpen) {

        // Once the animation stops, exactly one of the two views is visible: the progress bar if
        // the menu is open, the map if it is closed.
        mapProgress.setVisibility(isCurrentlyOpen ? View.VISIBLE : View.INVISIBLE);
        borderContainer.setVisibility(isCurrentlyOpen ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPanelClosed(View panel) {

        onSwipeAnimationEnd(false);
    }

    @Override
    public void onPanelOpened(View panel) {

        onSwipeAnimationEnd(true);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

        // Each step of the slide calls the start handler, which keeps the map hidden until the
        // panel is fully opened or closed.
        onSwipeAnimationStart(false);
    }
    
}
