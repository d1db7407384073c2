// Stand-in for the OM SDK service script (omsdk-v1_5_2.js) that the OMID SDK injects into the ad's
// WebView (not served). The OMID stand-in in stubs/ measures nothing, so the script only marks that
// it is present.
window.omidStandIn = true;
