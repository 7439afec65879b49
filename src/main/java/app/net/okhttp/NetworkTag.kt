package app.net.okhttp

/** Retrofit service that Injection creates for ServiceLookup; the code calls no endpoint on it. */
interface NetworkTag
