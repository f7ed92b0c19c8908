package com.pelbetix.inflightmobile.api.forceupdate.interfaceforceupdateview;

import com.pelbetix.inflightmobile.api.forceupdate.model.ForceUpdateApiResponse;

/**
 * Interface to show / hide dialog to Update Application
 */

public interface ForceUpdateView {

    /**
     * ForceUpdatePresenter passes dialogType as either "forceUpdate" or "recommend".
     */
    void showForceUpdateDialog(ForceUpdateApiResponse forceUpdateApiResponse,String dialogType);
}
