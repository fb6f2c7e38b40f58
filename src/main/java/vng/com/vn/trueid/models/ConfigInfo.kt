/*
 * Holds endpoint domains and paths, app credentials and zoom settings as strings, each defaulting
 * to empty. The secondary constructors each take a common subset of fields and pass empty strings
 * for the rest, so any unset field is empty and never null.
 */
package vng.com.vn.trueid.models

data class ConfigInfo
     (val domain: String = "",
     val domainPath: String = "",
     val authDomain: String = "",
     val authDomainPath: String = "",
     val appId: String = "",
     val appSecret: String = "",
     val zoomLicenseKey: String = "",
     val zoomPublicKey: String = "",
     val zoomServerBaseURL: String = "",
     val zoomKeyURL: String = "",
     val zoomClient: String = ""
 ){

    // Takes the domain and app credentials only; the auth and zoom fields stay empty.
    constructor(domain: String, domainPath: String, appId: String, appSecret: String) : this (domain = domain, domainPath = domainPath, authDomain = "", authDomainPath = "", appId = appId, appSecret = appSecret, zoomLicenseKey = "", zoomPublicKey =  "", zoomServerBaseURL = "", zoomKeyURL = "")
    // Takes the zoom server and key URLs but no secret, so appSecret and the auth fields stay
    // empty.
    constructor(domain: String, domainPath: String, appId: String, zoomServerBaseURL: String, zoomKeyURL: String) : this (domain = domain, domainPath = domainPath, authDomain = "", authDomainPath = "", appId = appId, appSecret = "", zoomLicenseKey = "", zoomPublicKey =  "", zoomServerBaseURL = zoomServerBaseURL, zoomKeyURL = zoomKeyURL)
    // Adds the auth domain and path, and leaves every zoom field empty.
    constructor(domain: String, domainPath: String, authDomain: String, authDomainPath: String, appId: String, appSecret: String) : this (domain = domain, domainPath = domainPath, authDomain = authDomain, authDomainPath = authDomainPath, appId = appId, appSecret = appSecret, zoomLicenseKey = "", zoomPublicKey =  "", zoomServerBaseURL = "", zoomKeyURL = "")
    // Sets every field except zoomClient, which is passed as empty.
    constructor(domain: String, domainPath: String, authDomain: String, authDomainPath: String, appId: String, appSecret: String, zoomLicenseKey: String, zoomPublicKey: String, zoomServerBaseURL: String, zoomKeyURL: String) : this (domain = domain, domainPath = domainPath, authDomain = authDomain, authDomainPath = authDomainPath, appId = appId, appSecret = appSecret, zoomLicenseKey = zoomLicenseKey, zoomPublicKey =  zoomPublicKey, zoomServerBaseURL = zoomServerBaseURL, zoomKeyURL = zoomKeyURL, zoomClient = "")
}
