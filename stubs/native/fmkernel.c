/* Stand-in for the vendor map SDK's native kernel FMKernel, which FMMapSDK loads with
   System.loadLibrary. It is empty: the route kernel is plain Java (JniNavi). */
