/*
 * Bottom-sheet dialog offering an upgrade. The host context must implement both OnUpgradeListener
 * and View.OnClickListener, because onAttach casts it to each. Once the view exists, the upgrade
 * button forwards clicks to the host and the host is told an upgrade was requested. A receiver for
 * the action_show_price broadcast is then registered, and each price extra it receives fills the
 * price text. The receiver is unregistered in onDestroyView, host references are dropped in
 * onDetach, and onUpgradeSuccess closes the sheet.
 */
package com.lorlavel.contactsapp.mvp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.dialogs.ExpandedBottomSheetDialogFragment;

public class PremiumFragment extends ExpandedBottomSheetDialogFragment {
    private OnUpgradeListener upgradeCallback;
    private View.OnClickListener upgradeClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time if the host lacks either interface.
        upgradeCallback = (OnUpgradeListener) context;
        upgradeClickListener = (View.OnClickListener) context;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_premium, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(priceReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        upgradeClickListener = null;
        upgradeCallback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceView = view.findViewById(R.id.tvPrice);
        view.findViewById(R.id.btnUpgrade)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers a click arriving after onDetach cleared the listener.
                    if (upgradeClickListener != null) {
                        upgradeClickListener.onClick(v);
                    }
                }
            });
        // Runs on every view creation, before the price receiver is registered.
        upgradeCallback.onUpgradeRequested();
        IntentFilter filter = new IntentFilter("action_show_price");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Each registration
        // here must be matched by the unregister in onDestroyView.
        getActivity().registerReceiver(priceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    interface OnUpgradeListener {
        void onUpgradeRequested();
    }

    public void onUpgradeSuccess() {
        dismiss();
    }

    public static PremiumFragment newInstance() {
        PremiumFragment premiumFragment = new PremiumFragment();

        return premiumFragment;
    }

    /**
     * Assigned in onViewCreated before the receiver is registered, so the receiver always finds it
     * set.
     */
    private TextView priceView;
    private BroadcastReceiver priceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips updates once the fragment is not added, where getString would throw.
            if (isAdded()) {
                String price = intent.getStringExtra("price");
                priceView.setText(String.format(
                    getString(R.string.only_upgrade_price),
                    price
                ));
            }
        }
    };
}
