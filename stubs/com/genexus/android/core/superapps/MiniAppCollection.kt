// Stand-in for the host framework: mini apps.
package com.genexus.android.core.superapps

class MiniApp(val name: String, val token: String, val servicesUrl: String)

class MiniAppCollection : ArrayList<MiniApp>()

class PrototypingApplicationCollection : ArrayList<MiniApp>()
