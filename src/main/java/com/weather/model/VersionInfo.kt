/*
 * All four start null, so readers must handle a config that leaves any of them unset.
 */
package com.weather.model

/**
 * The value of the version config: the newest version, what it brings, where to download it, and
 * whether it must be taken (mustUpdate 1).
 */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Int? = null
}
