package com.allevan.android.goevent.modules.ordering.model

import kotlin.math.roundToInt

/**
 * The currency is kept and the amount is multiplied by zero.
 */
fun zeroed(money: Money): Money = Money((money.amount * 0f).roundToInt(), money.currency)

/**
 * roundToInt rounds to nearest; for example, 1000 scaled by 0.15 gives 150.
 */
fun scaled(money: Money, scale: Float): Money = Money((money.amount * scale).roundToInt(), money.currency)

// Null for an empty sequence, otherwise the sum of all amounts
fun Sequence<Money>.sumMoney(): Money? =
    if (count() == 0) null else reduce { acc, money -> acc.add(money) }

/**
 * The sequence is walked twice, once by count() and once by reduce, so it must be re-iterable.
 */
fun Sequence<Money>.sum(): Money? = sumMoney()

// The amount taxed at the (zero) tax rate
fun Money.toConverted(): Money = zeroed(this)

// The tip on this amount
fun Money.toConvertedWithTip(tip: Float): Money = scaled(this, tip)

operator fun Money.plus(money: Money): Money = add(money)

operator fun Money.times(factor: Int): Money = multiply(factor)
