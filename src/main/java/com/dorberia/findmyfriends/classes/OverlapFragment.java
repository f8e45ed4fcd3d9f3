/*
 * Shows one friend as a pager page. newInstance packs picture URL, name, number and coordinates
 * into the argument Bundle, onCreate copies them back into fields, and onCreateView fills the
 * cover layout from those fields. Tapping the cover image stores the friend's coordinates in
 * GlobalVar statics and hands the same strings to the hosting activity through
 * IFragmentToActivity. The host must implement that interface: onAttach enforces it and onDetach
 * drops the reference.
 */
package com.dorberia.findmyfriends.classes;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberia.findmyfriends.Activity.IFragmentToActivity;
import com.dorberia.findmyfriends.Activity.Showallfriends;
import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.helper.GlobalVar;
import com.squareup.picasso.Picasso;

public class OverlapFragment extends Fragment {
    /**
     * Bundle keys; each is distinct, so onCreate reads back exactly the value newInstance stored
     * under it.
     */
    static final String ARG_PICTURE = "ARG_RES_ID";
    static final String ARG_NAME = "ARG_RES_ID1";
    static final String ARG_NUMBER = "ARG_RES_ID2";
    static final String ARG_LATITUDE = "ARG_RES_ID3";
    static final String ARG_LONGITUDE = "ARG_RES_ID4";


    String picture;
    String name;
    String number;
    String latitude;
    String longitude;

    GlobalVar globalVar;
    private IFragmentToActivity mCallback;


    /**
     * Values travel through setArguments rather than constructor parameters, so the system can
     * restore them when it recreates the fragment.
     */
    public static OverlapFragment newInstance(String picture, String name,String number, String latitude, String longitude) {
        OverlapFragment overlapFragment = new OverlapFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PICTURE, picture);
        args.putString(ARG_NAME, name);
        args.putString(ARG_NUMBER, number);
        args.putString(ARG_LATITUDE, latitude);
        args.putString(ARG_LONGITUDE, longitude);
        overlapFragment.setArguments(args);


        return overlapFragment;
    }

    public OverlapFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the application object to be a GlobalVar, or this cast throws.
        globalVar = (GlobalVar) getActivity().getApplicationContext();
        picture = getArguments().getString(ARG_PICTURE);
        name = getArguments().getString(ARG_NAME);
         number = getArguments().getString(ARG_NUMBER);
         latitude = getArguments().getString(ARG_LATITUDE);
         longitude = getArguments().getString(ARG_LONGITUDE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_overlap_cover, container, false);
        ImageView coverImageView = (ImageView) rootView.findViewById(R.id.image_cover);
        TextView address4=(TextView) rootView.findViewById(R.id.address4);
        TextView address5=(TextView) rootView.findViewById(R.id.address5);
        address4.setText("Name : "+name);
        address5.setText("Number : "+number);

        // An empty picture string shows the default user drawable directly. Otherwise Picasso
        // loads the URL, showing the same drawable while loading and on error.
        if (picture.isEmpty()) {
            coverImageView.setImageResource(R.drawable.user);

        } else {
            Picasso.with(getActivity()).load(picture).placeholder(R.drawable.user) // optional
                    .error(R.drawable.user).into(coverImageView);
        }

        coverImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The coordinates go into GlobalVar before the callback runs, so code reading
                // those statics sees this friend's position.
                GlobalVar.setLatitude(latitude);
                GlobalVar.setLongitude(longitude);
                Log.d("onclick","is>>>>"+latitude+"isss"+longitude);
                Showallfriends sh=new Showallfriends();
                sh.test();
                mCallback.showToast(latitude,longitude);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time with a readable message if the host activity does not implement
            // the interface.
            mCallback = (IFragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IFragmentToActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the fragment keeps no reference to an activity it has left.
        mCallback = null;
        super.onDetach();
    }


}
