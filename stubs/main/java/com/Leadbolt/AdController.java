/*
 * Stand-in for the ad service's AdController. It shows no ad: it only logs each request with its
 * section id.
 */
package com.Leadbolt;

import android.app.Activity;
import android.util.Log;

public class AdController {
 private String sectionId;

 public AdController(Activity activity, String sectionId) {
  this.sectionId=sectionId;
 }

 public void loadAd() {
  Log.i("AdController","ad requested for section "+sectionId);
 }
}
