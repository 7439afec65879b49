/*
 * Holds the local endpoints and fixed address strings for a proxy session: a SOCKS5 host and port,
 * a DNS host and port, a second SOCKS5 host and port, and the tun and VPN address strings. It acts
 * as a value object. equals, hashCode and toString all cover the same nine fields in declaration
 * order, so two configs built from equal arguments compare equal and hash alike. ProxyEnv builds
 * the instance it keeps in its static config field.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyConfig {
    /**
     * Every field is public and non-final. Changing one after an instance is stored in a
     * hash-based collection changes its hash code.
     */
    public String localSocks5Address;
    public int localSocks5Port;
    public String localDnsAddress;
    public int localDnsPort;
    public String tunAddress;
    public String vpnNormalAddress;
    public String vpnDnsAddress;
    public String localUSSocks5Address;
    public int localUSSocks5Port;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof ProxyConfig)) {
            return false;
        }
        ProxyConfig proxyConfig = (ProxyConfig) other;
        // Strings are compared with Intrinsics.areEqual, which treats two nulls as equal, so a
        // field set to null after construction does not throw here. Ports are compared by value.
        if (!Intrinsics.areEqual(this.localSocks5Address, proxyConfig.localSocks5Address) || this.localSocks5Port != proxyConfig.localSocks5Port || !Intrinsics.areEqual(this.localDnsAddress, proxyConfig.localDnsAddress) || this.localDnsPort != proxyConfig.localDnsPort || !Intrinsics.areEqual(this.tunAddress, proxyConfig.tunAddress) || !Intrinsics.areEqual(this.vpnNormalAddress, proxyConfig.vpnNormalAddress) || !Intrinsics.areEqual(this.vpnDnsAddress, proxyConfig.vpnDnsAddress) || !Intrinsics.areEqual(this.localUSSocks5Address, proxyConfig.localUSSocks5Address) || this.localUSSocks5Port != proxyConfig.localUSSocks5Port) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in declaration order as result * 31 + fieldHash, and a null string
        // counts as 0. The trailing * 31 after each port pre-multiplies for the next string.
        // Overflow simply wraps.
        int result = this.localSocks5Address != null ? this.localSocks5Address.hashCode() : 0;
        int referred = this.localSocks5Port;
        result = ((result * 31) + referred) * 31;
        result = result + (this.localDnsAddress != null ? this.localDnsAddress.hashCode() : 0);
        referred = this.localDnsPort;
        result = ((result * 31) + referred) * 31;
        result = result + (this.tunAddress != null ? this.tunAddress.hashCode() : 0);
        result = ((result * 31) + (this.vpnNormalAddress != null ? this.vpnNormalAddress.hashCode() : 0)) * 31;
        result = result + (this.vpnDnsAddress != null ? this.vpnDnsAddress.hashCode() : 0);
        result = ((result * 31) + (this.localUSSocks5Address != null ? this.localUSSocks5Address.hashCode() : 0)) * 31;
        return (result + this.localUSSocks5Port);
    }

    @Override
    public String toString() {
        // The output is labelled Config(...) rather than ProxyConfig(...), with the fields in
        // declaration order.
        return "Config(localSocks5Address=" + this.localSocks5Address + ", localSocks5Port=" + this.localSocks5Port + ", localDnsAddress=" + this.localDnsAddress + ", localDnsPort=" + this.localDnsPort + ", tunAddress=" + this.tunAddress + ", vpnNormalAddress=" + this.vpnNormalAddress + ", vpnDnsAddress=" + this.vpnDnsAddress + ", localUSSocks5Address=" + this.localUSSocks5Address + ", localUSSocks5Port=" + this.localUSSocks5Port + ')';
    }

    public ProxyConfig(String localSocks5Address, int localSocks5Port, String localDnsAddress, int localDnsPort, String tunAddress, String vpnNormalAddress, String vpnDnsAddress, String localUSSocks5Address, int localUSSocks5Port) {
        // Only the six string arguments are null-checked. Each check throws before any field is
        // assigned, so a rejected call leaves no partly filled object. Ports are stored as given,
        // with no range check.
        Intrinsics.checkNotNullParameter(localSocks5Address, "localSocks5Address");
        Intrinsics.checkNotNullParameter(localDnsAddress, "localDnsAddress");
        Intrinsics.checkNotNullParameter(tunAddress, "tunAddress");
        Intrinsics.checkNotNullParameter(vpnNormalAddress, "vpnNormalAddress");
        Intrinsics.checkNotNullParameter(vpnDnsAddress, "vpnDnsAddress");
        Intrinsics.checkNotNullParameter(localUSSocks5Address, "localUSSocks5Address");
        this.localSocks5Address = localSocks5Address;
        this.localSocks5Port = localSocks5Port;
        this.localDnsAddress = localDnsAddress;
        this.localDnsPort = localDnsPort;
        this.tunAddress = tunAddress;
        this.vpnNormalAddress = vpnNormalAddress;
        this.vpnDnsAddress = vpnDnsAddress;
        this.localUSSocks5Address = localUSSocks5Address;
        this.localUSSocks5Port = localUSSocks5Port;
    }
}
