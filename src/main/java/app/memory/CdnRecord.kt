package app.memory

/** Log text of the CDN choice (BaseUrl.getCdnUrl): the domain and the package hash it came from. */
class CdnRecord(private val domain: String, private val md5: String) : () -> String {
    override fun invoke(): String = "cdn domain=$domain, md5=$md5"
}
