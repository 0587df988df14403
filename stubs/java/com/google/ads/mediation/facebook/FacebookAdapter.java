// Stand-in for the Facebook Audience Network mediation adapter of Google Mobile Ads. The project
// only names its class to attach extras to an ad request; no Facebook ads are served here.
package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class FacebookAdapter implements MediationExtrasReceiver {
}
