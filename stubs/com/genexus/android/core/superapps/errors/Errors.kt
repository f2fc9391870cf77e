// Stand-in for the host framework: errors.
package com.genexus.android.core.superapps.errors

class LoadError

class SearchError
