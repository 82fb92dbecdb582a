/*
 * Tests of two certificate-chain verifiers and two signature checks. They use a three-certificate
 * chain (root, mid, leaf) and the leaf's EC private key, all loaded once from a properties
 * resource. The verify kit's verifyChain takes a trusted certificate and the chain with the leaf
 * first, while the device kit's takes the root and the chain with the root side first. Data signed
 * here with the leaf key must verify against the leaf only. The verify kit's package check is
 * expected to approve no app.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

// The certificate-chain and signature checks of the verify kit (chain leaf first) and the device kit (root first).
@RunWith(RobolectricTestRunner.class)
public class CertificateChecksTest {
    /**
     * Loaded once before any test and only read afterwards; the chain tests expect root to sign
     * mid and mid to sign leaf.
     */
    private static X509Certificate root;

    private static X509Certificate mid;

    private static X509Certificate leaf;

    /**
     * Signs the test data, so signatures must verify with the leaf's public key.
     */
    private static PrivateKey leafKey;

    @BeforeClass
    public static void loadChain() throws Exception {
        Properties chain = new Properties();
        // The resource is resolved next to this class; if it is missing, in is null and load
        // throws, so no test runs.
        try (InputStream in = CertificateChecksTest.class.getResourceAsStream("chain.properties")) {
            chain.load(in);
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        root = cert(factory, chain.getProperty("root"));
        mid = cert(factory, chain.getProperty("mid"));
        leaf = cert(factory, chain.getProperty("leaf"));
        // The key is base64 PKCS#8 read with an EC KeyFactory, so the resource must hold an EC
        // key.
        leafKey = KeyFactory.getInstance("EC")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(chain.getProperty("leafKey"))));
    }

    /**
     * Decodes base64 DER into a certificate; bad input throws and stops loadChain.
     */
    private static X509Certificate cert(CertificateFactory factory, String base64) throws Exception {
        return (X509Certificate) factory.generateCertificate(
                new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    private static byte[] sign(byte[] data) throws Exception {
        // Takes the algorithm name from the leaf's own signature, which must suit an EC key or
        // initSign rejects leafKey.
        java.security.Signature signer = java.security.Signature.getInstance(leaf.getSigAlgName());
        signer.initSign(leafKey);
        signer.update(data);
        return signer.sign();
    }

    @Test
    public void verifyKitChainIsCheckedFromTheTrustedCertificateDownToTheLeaf() {
        // Leaf first, then mid, with root as the trusted certificate: accepted.
        assertTrue(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifyChain(root,
                Arrays.asList(leaf, mid)));
        // The same certificates in reverse order are refused, as are mid or null as the trusted
        // certificate.
        assertFalse(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifyChain(root,
                Arrays.asList(mid, leaf)));
        assertFalse(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifyChain(mid,
                Arrays.asList(leaf, mid)));
        assertFalse(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifyChain(null,
                Arrays.asList(leaf, mid)));
    }

    @Test
    public void verifyKitChainRefusesAnInnerCertificateThatIsNoCa() {
        // the leaf stands where a CA must be
        assertFalse(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifyChain(mid,
                Arrays.asList(leaf, leaf)));
    }

    @Test
    public void deviceKitChainIsCheckedFromTheRootDownToTheLeaf() {
        // The device kit expects the order reversed: mid first, then leaf.
        assertTrue(CertificateUtils.verifyChain(root, Arrays.asList(mid, leaf)));
        assertFalse(CertificateUtils.verifyChain(root, Arrays.asList(leaf, mid)));
        // A second leaf after the leaf breaks the chain and is refused.
        assertFalse(CertificateUtils.verifyChain(root, Arrays.asList(mid, leaf, leaf)));
    }

    @Test
    public void signaturesOfTheLeafKeyAreAcceptedAndTamperedDataIsRefused() throws Exception {
        byte[] data = "com.example.app&ABCDEF".getBytes(StandardCharsets.UTF_8);
        // Any bytes serve as data; the test only needs a valid signature to start from.
        byte[] signature = sign(data);
        byte[] tampered = "com.example.evil&ABCDEF".getBytes(StandardCharsets.UTF_8);
        assertTrue(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifySignature(leaf, data, signature));
        // A change of one word in the data makes the same signature fail.
        assertFalse(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifySignature(leaf, tampered,
                signature));
        // Mid's public key does not match the leaf key that signed, so verification fails.
        assertFalse(com.huawei.appgallery.serviceverifykit.util.CertificateUtils.verifySignature(mid, data, signature));
        // The device kit gives the same answers for the same signature.
        assertTrue(CertificateUtils.verifySignature(leaf, data, signature));
        assertFalse(CertificateUtils.verifySignature(leaf, tampered, signature));
    }

    @Test
    public void verifyKitTrustsNoAppWhoseSigningCertificateCannotBeHashed() throws Exception {
        // the digest algorithm's name is one of the hidden strings, so no answering app is verified
        ShadowPackageManager packages = Shadows.shadowOf(
                RuntimeEnvironment.getApplication().getPackageManager());
        // A fake app with an activity for the action, so the builder's lookup of the intent finds
        // it.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Update");
        packages.addActivityIfNotPresent(store);
        packages.addIntentFilterForActivity(store, new IntentFilter("com.example.UPDATE"));
        PackageInfo info = packages.getInternalMutablePackageInfo("com.example.store");
        // Its signing certificate is the leaf, which the test expects to pass if hashing were
        // possible.
        info.signatures = new Signature[] {new Signature(leaf.getEncoded())};
        // An empty metadata bundle rather than none.
        info.applicationInfo.metaData = new android.os.Bundle();

        ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setTargetComponent(new Intent("com.example.UPDATE"), ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .addLegacyInfo("com.example.store", "00");
        // Null: no package passed verification.
        assertNull(builder.genVerifiedPackageName());
    }
}
