/*
 * Inflates the drawer layout and wires two controls. A switch reads and writes the real-time
 * protection flag in AppPreferences. A white-list entry asks an IMainView host to toggle the
 * drawer, then opens WhiteListActivity. refreshData lets the host sync the switch again after the
 * flag changes elsewhere. It only works once onCreateView has run.
 */
package com.anti.security.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.anti.security.mvp.model.IMainPresenter;
import com.anti.security.mvp.view.IMainView;
import com.ralrobex.antivirus.security.R;
import com.ralrobex.antivirus.security.act.WhiteListActivity;

import app.homecard.AppPreferences;

/**
 * The home screen's drawer menu: real-time protection on or off, and the white list.
 */
public class NavigationFragment extends Fragment {
    /**
     * Stored through setPresenter; none of the code here reads it.
     */
    private IMainPresenter presenter;
    private CompoundButton protectionSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        protectionSwitch = (CompoundButton) view.findViewById(R.id.sw_real_time);
        // The switch starts from the stored flag.
        protectionSwitch.setChecked(AppPreferences.getInstance().isRealTimeProtectionEnabled());
        // The listener is attached after the first setChecked, so the initial value is not written
        // straight back to AppPreferences.
        protectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each toggle saves the new state at once; there is no save step.
                AppPreferences.getInstance().setRealTimeProtectionEnabled(isChecked);
            }
        });
        view.findViewById(R.id.tv_white_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is asked for only when the host implements IMainView; with any other
                // host the white list still opens.
                if (getActivity() instanceof IMainView) {
                    ((IMainView) getActivity()).onToggleDrawer(true);
                }
                startActivity(new Intent(v.getContext(), WhiteListActivity.class));
            }
        });
        return view;
    }

    public void setPresenter(IMainPresenter presenter) {
        this.presenter = presenter;
    }

    /** Re-reads the settings the menu shows. */
    public void refreshData() {
        // Null until onCreateView has run, so an early call does nothing. Once the listener is
        // attached, a changed value fires it and writes the just-read flag back, which leaves the
        // stored value the same.
        if (protectionSwitch != null) {
            protectionSwitch.setChecked(AppPreferences.getInstance().isRealTimeProtectionEnabled());
        }
    }
}
