package crypto

import java.security.Provider
import javax.crypto.Cipher

interface EngineLookup {
    fun getInstance(algorithm: String): Any?
}

/**
 * Unknown transformations throw NoSuchAlgorithmException from Cipher.getInstance; null is never
 * returned.
 */
class ProviderEngine {
    /**
     * A null provider takes the default provider chain.
     */
    fun getInstance(algorithm: String, provider: Provider?): Any? =
        if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
}
