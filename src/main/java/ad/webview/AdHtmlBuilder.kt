/*
 * Assembles the full HTML page for one ad: a head with fixed-size styles, then a body with an
 * empty #ad container followed by the scripts. The inline script from AdScriptBuilder comes before
 * the external script tag. This way, the callback function and rp_ globals it defines already
 * exist when the script at magniteScriptUrl executes. If that external script fails to load, its
 * onerror handler reports 'script-load-error' through AndroidAdInterface.onAdFallback.
 */
package ad.webview

internal class AdHtmlBuilder(private val config: AdConfig) {

    fun buildDocument(): String = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta charset="UTF-8">
                <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
                ${buildStyle()}
            </head>
            <body>
                <div id="ad"></div>
                ${buildScriptTag()}
            </body>
            </html>
        """.trimIndent()

    fun buildScriptTag(): String = """
            <script type="text/javascript">
                ${AdScriptBuilder(config).buildScript()}
            </script>
            <script type="text/javascript" 
                    src="${config.magniteScriptUrl}"
                    onerror="AndroidAdInterface.onAdFallback('script-load-error');">
            </script>
        """.trimIndent()

    /**
     * Fixes the body to the configured size, for example 320 by 50 px with the defaults, and hides
     * overflow. As a result, a larger creative is clipped instead of scrolling.
     */
    fun buildStyle(): String = """
            <style>
                * { 
                    margin: 0; 
                    padding: 0; 
                    box-sizing: border-box;
                }
                body { 
                    width: ${config.width}px; 
                    height: ${config.height}px; 
                    overflow: hidden;
                    background-color: transparent;
                }
                #ad { 
                    width: 100%; 
                    height: 100%;
                    position: relative;
                }
                #ad img {
                    max-width: 100%;
                    height: auto;
                    display: block;
                }
                #ad a {
                    display: block;
                }
            </style>
        """.trimIndent()
}
