// Stand-in for the mediation ad SDK: the small ad a splash may leave behind; never made here.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
