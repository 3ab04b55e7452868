// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: marks the classes whose names
// obfuscation keeps.
package com.ralrelix.proguard;

public interface Keep {
}
