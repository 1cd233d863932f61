package ventures.dvc.karbon.location

/**
 * The place a forecast is for, named by the [code] that its forecasts URL holds, such as `DE`.
 */
data class ForecastLocation(val code: String)
