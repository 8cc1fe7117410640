/*
 * Builds one snackbar message once an add-networks task completes. It counts the entries marked
 * added and lists the SSIDs of the rest after a second text part. Nothing is shown when the view
 * is detached or the result list is null.
 */
package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.R;
import com.solroza.wifipassword.models.AddedNetwork;
import com.solroza.wifipassword.AddNetworksTask;

import java.util.ArrayList;
import java.util.List;

class AddedNetworksSummaryListener implements AddNetworksTask.onCompleteListener {

    private final MainPresenter owner;

    AddedNetworksSummaryListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(List<AddedNetwork> addedNetworks) {
        if (owner.view == null || addedNetworks == null) {
            return;
        }

        List<String> notAddedSsids = new ArrayList<>();
        int addedCount = 0;
        for (AddedNetwork network : addedNetworks) {
            if (network.isAdded()) {
                addedCount++;
            } else {
                notAddedSsids.add(network.getSsid());
            }
        }

        StringBuilder message = new StringBuilder();
        message
                .append(owner.view.getStringRes(R.string.network_added_part1))
                .append(addedCount);
        // When every network was added, or the list is empty, the message is just part one plus
        // the count, e.g. a trailing "0".
        if (notAddedSsids.size() > 0) {
            message.append(owner.view.getStringRes(R.string.network_added_part2));
            // For SSIDs A and B this yields "A, B": the separator follows every entry but the
            // last, and a single SSID gets none.
            for (int i = 0; i < notAddedSsids.size(); i++) {
                message.append(notAddedSsids.get(i));
                if (notAddedSsids.size() != 1) {
                    message.append(i < notAddedSsids.size() - 1 ? ", " : "");
                }
            }
        }
        owner.view.showSnackbar(message.toString());
    }
}
