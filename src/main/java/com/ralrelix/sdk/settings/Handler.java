/*
 * Reacts to a Topic attaching or detaching and tests whether a topic matches given rules.
 */
package com.ralrelix.sdk.settings;

import com.ralrelix.sdk.topic.Topic;

import java.util.List;

public interface Handler {

    void onAttach(Topic paramTopic);

    void onDetach(Topic paramTopic);

    boolean matches(Topic paramTopic, List<Rule> paramList);

}
