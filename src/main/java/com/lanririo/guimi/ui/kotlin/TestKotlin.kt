/*
 * Declares an empty open class, which other classes may extend.
 */
package com.lanririo.guimi.ui.kotlin

open class TestKotlin
