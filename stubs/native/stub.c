/* Stand-in for the native Coin and CDSApp libraries, which cannot be had here: the build compiles
   this empty file into libCoin.so and libCDSApp.so, so that CDSPlugin's System.loadLibrary calls
   succeed. The Java side of both lives in stubs/java. */
