/*
 * Generates the JavaScript for the ad page: a response handler named onAdsLoaded, a renderAd
 * helper, and global rp_ assignments built from AdConfig. The handler reports the server response
 * and each ad to the native AndroidAdInterface. It renders the first qualifying ad, or otherwise
 * reports a fallback reason. The rp_ assignments are appended after both functions, and every
 * config string placed in quotes first passes through escapeJs.
 */
package ad.webview

internal class AdScriptBuilder(private val config: AdConfig) {
    
    /**
     * onResponseReceived is reported before any status check; if that call throws, only
     * 'callback-error' is reported. Ads are scanned in order, and the loop stops at the first one
     * whose status is "ok" and whose type is "script". An ad whose bridge call throws is skipped. If no ad qualifies, the
     * fallback reason comes from ads[0]. Unparseable numbers become NaN, which || turns into 0
     * (for example parseInt("x") gives 0).
     */
    fun buildScript(): String = """
            function onAdsLoaded(response) {
    var status = response.status;
    var reason = response.reason || '';
    var tracking = response.tracking || '';
    var inventory = response.inventory || null;
    var ads = response.ads || [];
    
    try {
        AndroidAdInterface.onResponseReceived(
            status,
            reason,
            tracking,
            inventory ? JSON.stringify(inventory) : '{}'
        );
    } catch(e) {
        AndroidAdInterface.onAdFallback('callback-error');
        return;
    }
    
    if (status !== "ok") {
        AndroidAdInterface.onAdFallback(reason || 'response-status-error');
        return;
    }
    
    if (ads.length === 0) {
        AndroidAdInterface.onAdFallback('no-ads');
        return;
    }
    
    var adRendered = false;
    
    for (var i = 0; i < ads.length; i++) {
        var ad = ads[i];
        
        try {
            AndroidAdInterface.onAdDataReceived(
                i,
                ad.status || '',
                ad.reason || '',
                ad.impression_id || '',
                parseInt(ad.size_id) || 0,
                parseFloat(ad.cpm) || 0,
                ad.deal || '',
                ad.type || '',
                ad.ad_id || '',
                ad.creative_id || '',
                parseInt(ad.w) || 0,
                parseInt(ad.h) || 0
            );
        } catch(e) {
            continue;
        }
        
        if (ad.status === "ok" && ad.type === "script") {
            renderAd(ad);
            adRendered = true;
            break;
        }
    }
    
    if (!adRendered) {
        AndroidAdInterface.onAdFallback(ads[0].reason || 'no-ok-ads');
    }
}
            function renderAd(ad) {
    var container = document.getElementById('ad');
    
    if (ad.type === "script") {
        var iframe = document.createElement('iframe');
        iframe.style.width = '100%';
        iframe.style.height = '100%';
        iframe.style.border = 'none';
        iframe.style.overflow = 'hidden';
        iframe.setAttribute('scrolling', 'no');
        
        container.innerHTML = '';
        container.appendChild(iframe);
        
        var iframeDoc = iframe.contentDocument || iframe.contentWindow.document;
        iframeDoc.open();
        iframeDoc.write('<!DOCTYPE html><html><head><style>body{margin:0;padding:0;}</style></head><body>');
        iframeDoc.write('<script>' + ad.script + '<\/script>');
        iframeDoc.write('</body></html>');
        iframeDoc.close();
        
        AndroidAdInterface.onAdRendered(
            ad.impression_id || '',
            parseInt(ad.size_id) || 0,
            parseFloat(ad.cpm) || 0,
            ad.deal || ''
        );
    }
}
            ${buildConfigVariables()}
        """.trimIndent()
    
    /**
     * A null optional field yields an empty string rather than an assignment, so that global is
     * left unassigned by this code. rp_width and rp_height are written as quoted strings, for
     * example '320' and '50' with the defaults.
     */
    fun buildConfigVariables(): String {
        // Whatever toJson returns is pasted into the page as JavaScript source and wrapped in
        // JSON.stringify, so the global receives the stringified result.
        val inventoryScript = config.inventory?.let { 
            "rp_inventory = JSON.stringify(${it.toJson()});" 
        } ?: ""
        val visitorScript = config.visitor?.let { 
            "rp_visitor = JSON.stringify(${it.toJson()});" 
        } ?: ""
        // These values end up inside single quotes, so escapeJs must run first; for example, a'b
        // becomes a\'b and cannot close the literal early.
        val trackingScript = config.tracking?.let {
            "rp_tracking = '${it.escapeJs()}';"
        } ?: ""  
        val smartFileScript = config.smartFile?.let { 
            "rp_smartfile = '${it.escapeJs()}';" 
        } ?: ""
        val keywordScript = config.keyword?.let { 
            "rp_kw = '${it.escapeJs()}';" 
        } ?: ""
        val supplyChainScript = config.supplyChain?.let { 
            "rp_schain = '${it.escapeJs()}';" 
        } ?: ""
        // Without a configured name, this falls back to onAdsLoaded, the handler that buildScript
        // defines.
        val callbackName = config.callback ?: "onAdsLoaded"
        
        // Each line assigns to an undeclared name, which in non-strict page script creates a
        // global property that later scripts on the page can read.
        return """
            rp_account = '${config.account.escapeJs()}';
            rp_site = '${config.site.escapeJs()}';
            rp_zonesize = '${config.zoneSize.escapeJs()}';
            rp_adtype = 'jsonp';
            rp_callback = '${callbackName.escapeJs()}';
            rp_width = '${config.width}';
            rp_height = '${config.height}';
            $trackingScript
            $smartFileScript
            $keywordScript
            $supplyChainScript
            $inventoryScript
            $visitorScript
        """.trimIndent()
    }

    /** Escapes a value for use inside a single-quoted JavaScript string literal within a script tag. */
    private fun String.escapeJs(): String = this
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
        .replace("</", "<\\/")
}
