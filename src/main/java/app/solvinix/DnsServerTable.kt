package app.solvinix

import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type

/** The domains the QoS and guard probes ask for, with their prebuilt A queries. */
object DnsServerTable {
    val domains = listOf("www.google.com", "www.googleapis.com", "www.gstatic.com", "www.youtube.com", "www.facebook.com")

    private val queries = domains.map {
        Message.newQuery(Record.newRecord(Name.fromString("$it."), Type.A, DClass.IN)).toWire()
    }

    fun domainAt(slot: Int): String = domains[slot]

    fun queryAt(slot: Int): ByteArray = queries[slot].clone()
}
