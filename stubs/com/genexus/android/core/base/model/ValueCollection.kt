// Stand-in for the host framework: value lists.
package com.genexus.android.core.base.model

import com.genexus.android.core.base.metadata.expressions.Expression

class ValueCollection(val type: Expression.Type) : ArrayList<String>()
