/*
 * Wraps an SSL socket factory that trusts the platform's default X.509 trust manager. The init
 * block loads the trust managers first, builds a TLS SSLContext from them and keeps its socket
 * factory as the delegate. Every createSocket overload forwards to that delegate and passes the
 * socket through enableTls, which limits SSL sockets to TLSv1.1 and TLSv1.2. getTrustManager
 * exposes the same trust manager that the context was built with.
 */
package vng.com.vn.trueid

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.util.Arrays
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class Tls12SocketFactory : SSLSocketFactory() {
  private val delegate: SSLSocketFactory
  private lateinit var trustManagers: Array<out TrustManager>
  private fun loadTrustManagers() {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // A null KeyStore makes the factory use the platform's default set of trusted CA certificates.
    factory.init(null as KeyStore?)
    val trustManagers = factory.trustManagers
    // Throws unless there is exactly one manager and it is an X509TrustManager, so the cast in
    // getTrustManager cannot fail.
    if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
      throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
    }
    this.trustManagers = trustManagers
  }
  fun getTrustManager() = trustManagers[0] as X509TrustManager
  /**
   * Must run loadTrustManagers first, since trustManagers is lateinit and the context needs it.
   */
  init {
    loadTrustManagers()
    val context = SSLContext.getInstance("TLS")
    context.init(null, trustManagers, null)
    delegate = context.socketFactory
  }
  /**
   * Null and non-SSL sockets pass through unchanged; for SSL sockets the enabled list is replaced
   * by exactly these two versions.
   */
  private fun enableTls(socket: Socket?) = socket?.also {
    if (socket is SSLSocket) {
      socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
    }
  }
  override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = enableTls(delegate.createSocket(s, host, port, autoClose))
  override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
  override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
  override fun createSocket(): Socket? = enableTls(delegate.createSocket())
  override fun createSocket(host: String?, port: Int) = enableTls(delegate.createSocket(host, port))
  override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int) = enableTls(delegate.createSocket(host, port, localHost, localPort))
  override fun createSocket(host: InetAddress?, port: Int) = enableTls(delegate.createSocket(host, port))
  override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int) = enableTls(delegate.createSocket(address, port, localAddress, localPort))
}
