// Stand-in for the host framework: expressions.
package com.genexus.android.core.base.metadata.expressions

class Expression {
    enum class Type { STRING }
}
