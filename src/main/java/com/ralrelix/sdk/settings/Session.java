/*
 * A Component that hands out its session config, its status provider and its controller.
 */
package com.ralrelix.sdk.settings;

import com.ralrelix.sdk.core.Component;
import com.ralrelix.sdk.session.SessionConfig;

public interface Session extends Component {

    SessionConfig getConfig();

    Provider getProvider();

    Controller getController();

}
