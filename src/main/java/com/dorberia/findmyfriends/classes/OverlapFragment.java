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
    static final String ARG_RES_ID = "ARG_RES_ID"; // picture url
    static final String ARG_RES_ID1 = "ARG_RES_ID1"; // name
    static final String ARG_RES_ID2 = "ARG_RES_ID2"; // number
    static final String ARG_RES_ID3 = "ARG_RES_ID3"; // latitude
    static final String ARG_RES_ID4 = "ARG_RES_ID4"; // longitude


    String resourceId;
    String resourceId1;
    String resourceId2;
    String resourceId3;
    String resourceId4;

    GlobalVar globalVar;
    private IFragmentToActivity mCallback;


    /**
     * Values go into the arguments Bundle, not fields, so they survive the framework recreating
     * the fragment through the no-arg constructor.
     */
    public static OverlapFragment newInstance(String resourceId, String resourceId1,String resourceId2, String resourceId3, String resourceId4) {
        OverlapFragment overlapFragment = new OverlapFragment();

        Bundle args = new Bundle();
        args.putString(ARG_RES_ID, resourceId);
        args.putString(ARG_RES_ID1, resourceId1);
        args.putString(ARG_RES_ID2, resourceId2);
        args.putString(ARG_RES_ID3, resourceId3);
        args.putString(ARG_RES_ID4, resourceId4);
        overlapFragment.setArguments(args);


        return overlapFragment;
    }

    public OverlapFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the application class to be GlobalVar; getActivity() is non-null here because
        // onCreate runs after onAttach.
        globalVar = (GlobalVar) getActivity().getApplicationContext();
        // A key missing from the arguments comes back null.
        resourceId = getArguments().getString(ARG_RES_ID);
        resourceId1 = getArguments().getString(ARG_RES_ID1);
         resourceId2 = getArguments().getString(ARG_RES_ID2);
         resourceId3 = getArguments().getString(ARG_RES_ID3);
         resourceId4 = getArguments().getString(ARG_RES_ID4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_overlap_cover, container, false);
        ImageView coverImageView = (ImageView) rootView.findViewById(R.id.image_cover);
        TextView address4=(TextView) rootView.findViewById(R.id.address4);
        TextView address5=(TextView) rootView.findViewById(R.id.address5);
        address4.setText("Name : "+resourceId1);
        address5.setText("Number : "+resourceId2);

        // Only an empty string falls back to the default drawable; a null picture url would throw
        // here.
        if (resourceId.isEmpty()) {
            coverImageView.setImageResource(R.drawable.user);

        } else {
            // The user drawable shows while loading and again if the load fails.
            Picasso.with(getActivity()).load(resourceId).placeholder(R.drawable.user) // optional
                    .error(R.drawable.user).into(coverImageView);
        }

        coverImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Coordinates are stored statically on GlobalVar before test() and the callback
                // run, so both see the tapped friend's position.
                GlobalVar.setLatitude(resourceId3);
                GlobalVar.setLongitude(resourceId4);
                Log.d("onclick","is>>>>"+resourceId3+"isss"+resourceId4);
                Showallfriends sh=new Showallfriends();
                sh.test();
                // mCallback is non-null only between onAttach and onDetach.
                mCallback.showToast(resourceId3,resourceId4);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement IFragmentToActivity; the exception is rethrown with the
        // context named in the message.
        try {
            mCallback = (IFragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IFragmentToActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity it has left.
        mCallback = null;
        super.onDetach();
    }


}
