// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a rule a settings handler
// matches.
package com.ralrelix.sdk.settings;

public class Rule {
}
