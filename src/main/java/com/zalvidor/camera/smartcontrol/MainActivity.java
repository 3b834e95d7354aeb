/*
 * Flutter host activity that sets up native services and then answers Dart calls over several
 * method channels. Dart can turn on screen protection, change certificate and host name checks,
 * show toasts, save documents, recolor the status bar and reach a TCP proxy. One trust manager
 * bypass control backs three things: the trust bypass channel, the default HTTPS socket factory
 * and the default host name verifier. The DocumentManager is shared by the documents channel and
 * onActivityResult. The tcpProxy client is created in onCreate only after super.onCreate, so the
 * proxy channel reads that field each time it is called.
 */
package com.zalvidor.camera.smartcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import app.camerastream.StreamPlugin;
import app.hostapi.DeviceControlServiceApiImpl;
import app.pigeon.DeviceControlServiceApi;
import app.platform.DeviceControlServiceClient;
import app.proxy.TcpProxyServiceClient;

import trust.AndroidCertificateSource;
import trust.DefaultTrustManagerBypassControl;
import trust.TrustManagerBypassControl;

import tcpproxy.TcpProxyMethodHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.function.Supplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import documents.DocumentManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends FlutterActivity {
    // getting logger
    public final Logger logger = LoggerFactory.getLogger(MainActivity.class);

    // the platform's host name check, taken before this class sets its own
    private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * A save starts through the documents channel, and the same instance receives the result in
     * onActivityResult, so this instance has to stay the same between the two.
     */
    public DocumentManager documentManager;

    public TcpProxyServiceClient tcpProxy;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // Certificates are checked until the Dart side turns the bypass on
        final TrustManagerBypassControl trustManagerBypassControl = new DefaultTrustManagerBypassControl(new AndroidCertificateSource(this.getApplicationContext()), false);

        documentManager = new DocumentManager();

        setupPigeonChannels(flutterEngine);

        final StreamPlugin streamPlugin = new StreamPlugin(flutterEngine, this.getApplicationContext());

        // register platform view
        streamPlugin.registerPlatformView();

        // setup channel from flutter to native
        streamPlugin.setupChannel();

        // channel for setting secure flag for forbidding recordings and screenshots
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.zalvidor.camera.smartcontrol/screen_recording_protection_channel")
                .setMethodCallHandler((call, result) -> {

                    // Only this method name is handled, and the flag stays on the window because
                    // no channel here ever clears it.
                    if (call.method.equals("enableScreenProtection")) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        logger.info("Setting secure flag: forbid taking screenshots and screen recordings of the device");
                        result.success(true);
                    }
                });

        // channel for bypassing checking self signed certificates
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.zalvidor.camera.smartcontrol/trust_manager_bypass")
                .setMethodCallHandler((call, result) -> {

                    if (call.method.equals("setTrustManagerBypass")) {
                        boolean bypass = call.argument("bypass");

                        logger.debug("changing trust manager bypass status to: " + bypass);
                        // The host name verifier installed below reads isBypass on every check, so
                        // a change here affects later host name checks without rebuilding the SSL
                        // context.
                        trustManagerBypassControl.setBypass(bypass);
                        result.success(true);
                    }
                });

        // channel for showing toasts
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.zalvidor.camera.smartcontrol/toast")
                .setMethodCallHandler((call, result) -> {

                    if (call.method.equals("showToast")) {
                        String text = call.argument("text");

                        logger.debug("showToast: " + text);

                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        result.success(true);
                    }
                });

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.zalvidor.camera.smartcontrol/documents")
                .setMethodCallHandler((call, result) -> {

                    if (call.method.equals("saveDocument")) {
                        String directory = call.argument("directory");
                        String fileName = call.argument("fileName");
                        String errorMessage = call.argument("errorMessage");

                        // The result is handed on rather than answered here, so the reply is left
                        // to the DocumentManager. The activity itself is passed, and the outcome
                        // comes back through onActivityResult under SAVE_DOCUMENT_REQUEST.
                        documentManager.saveDocument(MainActivity.this, result, directory, fileName, errorMessage);
                    }
                });

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.zalvidor.camera.smartcontrol/statusbarcontroller")
                .setMethodCallHandler((call, result) -> {

                    if (call.method.equals("setColor")) {
                        // The value is used as a packed ARGB color int and passed unchanged to the
                        // window.
                        int color = call.argument("color");

                        logger.debug("changing statusbar color: " + color);
                        getWindow().setStatusBarColor(color);
                        result.success(true);
                    }
                });

        // channel for TCP proxy
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.zalvidor.camera.smartcontrol/tcp_proxy")
                .setMethodCallHandler(new TcpProxyMethodHandler(new Supplier<TcpProxyServiceClient>() {
                    @Override
                    public TcpProxyServiceClient get() {
                        // The field is read on each call rather than captured when the channel is
                        // set up. This lets the handler see the client that onCreate assigns after
                        // super.onCreate has configured the engine.
                        return tcpProxy;
                    }
                }));

        try {
            // Create SSL Context with the trust managers of the bypass control
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers and a null random source let the provider choose its defaults, and
            // only the trust managers come from the bypass control.
            sslContext.init(null, trustManagerBypassControl.getTrustManagers(), null);

            // use the same sslcontext or sslsocketfactory in all https connections
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            // When the bypass is on, every host name is accepted. Otherwise the check is delegated
            // to the verifier saved in the static field before this replacement, which keeps the
            // new verifier from calling itself.
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> trustManagerBypassControl.isBypass()
                    || platformHostnameVerifier.verify(hostname, session));  // host names are checked unless bypassed
        } catch (Exception e) {
            // If getInstance or init throws, neither default is replaced, and HTTPS connections
            // keep the platform socket factory and verifier.
            logger.error("Failed to initialize custom SSL verifier");
            logger.debug("error: ", e);
        }
    }

    public void setupPigeonChannels(FlutterEngine flutterEngine) {
        // Allows interaction with the device control service
        DeviceControlServiceClient deviceControlService = new DeviceControlServiceClient(getApplicationContext());
        // The Dart side talks to the device control service through the generated API, backed by
        // an implementation that wraps a client built on the application context.
        DeviceControlServiceApi.companion.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), new DeviceControlServiceApiImpl(deviceControlService));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the document save request is handled here, and every other request code goes to
        // FlutterActivity so its own handling is kept.
        if (requestCode == DocumentManager.SAVE_DOCUMENT_REQUEST) {
            documentManager.handleSaveResult(getApplicationContext(), resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.info("Native onCreate is called");

        // super.onCreate runs the engine configuration above, so tcpProxy is still null while the
        // channels are being registered and is assigned only afterwards.
        super.onCreate(savedInstanceState);

        // client for the TCP proxy service
        tcpProxy = new TcpProxyServiceClient(this.getApplicationContext());
    }
}
