/*
 * Checks, once per process, whether the app's signing certificates match a set of expected hash
 * bytes. The constructor reads the package's signatures, takes a SHA1 digest of each certificate,
 * and compares it byte by byte with SignatureHashes.first followed by SignatureHashes.second.
 * Callers get the shared instance through getInstance and read the outcome with isValid.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.logging2.ErrorReporter;

import base.SignatureHashes;

import io.selvotra.android.business.data.DataProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {

    /**
     * Starts true and is only ever set to false, so one mismatching signature makes the whole
     * check fail.
     */
    private boolean valid;
    private ErrorReporter logger;

    private static SignatureVerifier instance;

    public static SignatureVerifier getInstance() {
        if (instance == null) {
            // The instance is built lazily from the DataProvider context, so that provider must
            // already hold a context on first call.
            instance = new SignatureVerifier(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    private SignatureVerifier(Context context) {
        logger = new ErrorReporter(this.getClass().getSimpleName());

        valid = true;

        // get signatures
        Signature[] sigs;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            sigs = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception is reported and the constructor returns
            // before any signature is examined or the final report is sent.
            logger.captureException(e);
            return;
        }

        if (sigs == null) {
            valid = false;
        } else {
            for (Signature sig : sigs) {
                try {
                    byte[] cert = sig.toByteArray();

                    InputStream input = new ByteArrayInputStream(cert);
                    CertificateFactory cf = CertificateFactory.getInstance("X509");
                    X509Certificate certificate = (X509Certificate) cf.generateCertificate(input);

                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    // The digest covers the full encoded certificate, not only its public key.
                    byte[] publicKey = md.digest(certificate.getEncoded());

                    for (int i = 0; i < publicKey.length; i++) {
                        // The expected bytes are treated as first and second joined end to end: if
                        // first has 10 entries, digest byte 12 is compared with second[2]. A
                        // digest longer than both arrays together hits index >= limit and fails.
                        int index = i < SignatureHashes.first.length ? i : i - SignatureHashes.first.length;
                        int limit = i < SignatureHashes.first.length ? SignatureHashes.first.length : SignatureHashes.second.length;

                        if (index >= limit || publicKey[i] != (byte) (i < SignatureHashes.first.length ? SignatureHashes.first[index] : SignatureHashes.second[index])) {
                            valid = false;
                            break;
                        }
                    }

                } catch (CertificateException | NoSuchAlgorithmException e) {
                    // A parsing or algorithm failure for one signature is reported, and the loop
                    // goes on to the next signature without changing valid.
                    logger.captureException(e);
                }
            }
        }

        if (!valid) {
            logger.captureExceptionHandled(new IllegalAccessException("App signature not valid!"), true);
        }
    }

    public boolean isValid() {
        return valid;
    }
}
