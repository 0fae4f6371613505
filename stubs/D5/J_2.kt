// Stand-in for a merged list iterator type: only read (unused) by AdmobAdsDispatcher.e.
package D5

class J_2
