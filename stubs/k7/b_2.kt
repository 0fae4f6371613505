// Stand-in for a merged media3 subtitle parser factory type: passed on by AdmobAdsDispatcher.e only.
package k7

class b_2
