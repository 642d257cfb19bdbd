/*
 * Paints one axis scale for a performance chart, as a Swing panel. A vertical instance labels the
 * measured value, either linearly from zero to a maximum or logarithmically by powers of ten. A
 * horizontal instance labels time backwards from _timeZero and can extend to the right with a
 * 0–100 percentage scale for a histogram. The package setters only store the measure type, time
 * range and time zero; of them, only showHistogram repaints by itself. paintComponent fills the
 * background, then takes the vertical or horizontal path. Pixel bounds of the graph come from the
 * dialog, which getMillisecondsPerPixel also uses, so both agree on scale.
 */
package com.braderex.newclient.option.performance.view.persisted;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.chart.LinearScale;
import com.braderex.common.gui.chart.LogScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JPanel;

public class PortScaleRenderer extends JPanel
{
  /**
   * Tick lengths in pixels: vertical ticks grow leftward from the right edge, horizontal ticks
   * grow downward from the top edge.
   */
  private final int MINOR_TICK_LENGTH = 5;
  private final int MAJOR_TICK_LENGTH = 10;
  /**
   * The log scale covers exponents -4 through 5, giving 5 - (-4) + 1 = 10 units, with one extra
   * unit at the bottom for the zero label.
   */
  final int HIGHEST_EXPONENT = 5;
  final int LOWEST_EXPONENT = -4;
  private DetailedPerformanceDialog _dialog;
  private boolean _vertical;
  /**
   * Values 0 to 3 select the linear vertical scale and 4 to 6 the logarithmic one; any other value
   * paints only the background.
   */
  private int _measureType;
  /**
   * Values 0 to 5 select hour, day, week, month, year or decade in both paintComponent and
   * getMillisecondsPerPixel; other values log a critical stack trace.
   */
  private int _timeRange;
  private boolean _showHistogram;
  /**
   * Epoch milliseconds shown at the right end of the time axis; each label to its left is an
   * earlier time.
   */
  private long _timeZero;

  public PortScaleRenderer(boolean inVertical, DetailedPerformanceDialog inDialog)
  {
    _vertical = inVertical;
    _dialog = inDialog;

    // Default to no histogram
    showHistogram(false);
  }

  void setMeasureType(int inMeasureType)
  {
    _measureType = inMeasureType;
  }

  void setTimeRange(int inTimeRange)
  {
    _timeRange = inTimeRange;
  }

  void setTimeZero(long inTimeZero)
  {
    _timeZero = inTimeZero;
  }

  void showHistogram(boolean inShowHistogram)
  {
    // Returning when the flag is unchanged avoids a redundant repaint, so the constructor's call
    // with false does nothing while the field is still false.
    if (_showHistogram == inShowHistogram)
    {
      return;
    }

    _showHistogram = inShowHistogram;
    repaint();
  }

  // Milliseconds represented by one pixel of the line chart
  long getMillisecondsPerPixel()
  {
    // The pixel range runs from the dialog's first graph position to its last line chart position;
    // for example, an hour range over 600 pixels gives 3,600,000 / 600 = 6000 ms per pixel.
    int firstGraphPosition = _dialog.getFirstGraphPosition(_vertical);
    int lastGraphPosition = _dialog.getLastLineChartPosition(_vertical);
    int rangeInPixels = lastGraphPosition - firstGraphPosition;

    long rangeInMilliseconds = 0;
    switch (_timeRange)
    {
      case(0):
      {
        // Hour
        rangeInMilliseconds = 3600000L;
        break;
      }
      case(1):
      {
        // Day
        rangeInMilliseconds = 86400000L;
        break;
      }
      case(2):
      {
        // Week
        rangeInMilliseconds = 604800000L;
        break;
      }
      case(3):
      {
        // Month
        rangeInMilliseconds = 2678400000L;
        break;
      }
      case(4):
      {
        // Year
        rangeInMilliseconds = 31536000000L;
        break;
      }
      case(5):
      {
        // Decade
        rangeInMilliseconds = 315360000000L;
        break;
      }
      default:
      {
        // The range stays 0 here, so the method returns 0.
        Debug.printStackTrace(
        Debug.CRITICAL, 
        "switch case missing in PortScaleRenderer.paintComponent() " +
        "for value: " + _timeRange);
      }
    }    

    // Integer division truncates the result, and equal first and last positions make this long
    // division throw ArithmeticException.
    return rangeInMilliseconds / rangeInPixels;
  }

  /**
   * inCurrentMaximumValue sets the top of the linear scale only; the logarithmic branch never
   * reads it.
   */
  private void _drawVerticalScale(Graphics2D inG2, int inCurrentMaximumValue)
  {
    Dimension panelSize = getSize();
    inG2.setFont(new Font("Sans", Font.BOLD, 12));

    if((_measureType == 0) ||
       (_measureType == 1) ||
       (_measureType == 2) ||
       (_measureType == 3))
    {
      // Draw a linear scale
      LinearScale scale = new LinearScale(panelSize.height - 4,
                                          inCurrentMaximumValue);
      int desiredPixelsPerMinorTick = 20;
      scale.setDesiredPixelsPerMinorTick(desiredPixelsPerMinorTick);
      float majorTickInterval = scale.getMajorTickInterval();
      float minorTickInterval = scale.getMinorTickInterval();
      int majorTickMantissa = scale.getMajorTickMantissa();
      int majorTickExponent = scale.getMajorTickExponent();
      int majorTickValue = 0;
      // With a negative exponent majorTickValue stays 0; labels come from the mantissa and exponent.
      if(majorTickExponent >= 0)
      {
        majorTickValue = (int)Math.round(majorTickMantissa *
                                         Math.pow(10.0, majorTickExponent));
      }

      // y is measured downward, so the scale starts 2 pixels above the bottom and the value grows
      // as y shrinks.
      int yPosition = panelSize.height - 2;

      // Base position from which the tick offsets are computed
      int yStartPosition = yPosition;       

      int i = 0;
      // Each position is computed from the start as i times the interval, so float rounding does
      // not pile up; the -1 bound still draws a tick that lands just at the top edge.
      while(yPosition >= (-1))
      {
        inG2.drawLine(panelSize.width,
                      yPosition,
                      panelSize.width - MINOR_TICK_LENGTH,
                      yPosition);
        ++i;
        yPosition = (int)(yStartPosition - (minorTickInterval * i));
      }

      i = 0;
      int numberToDraw = 0;
      yPosition = yStartPosition - 1;     // -1 to compensate for rounding of line end positions
      while(yPosition >= (-1))
      {     
        inG2.drawLine(panelSize.width,
                      yPosition,
                      panelSize.width - MAJOR_TICK_LENGTH,
                      yPosition);

        // Draw the number
        numberToDraw = i * majorTickValue;
        // The clamp keeps label text, drawn 4 pixels below this y, inside the panel; the tick was
        // already drawn unclamped, and y is recomputed from i after the label.
        if (yPosition < 5)
        {
          yPosition = 5;
        }
        if (yPosition > (panelSize.height - 4))
        {
          yPosition = panelSize.height - 4;
        }
        // The label is i times the mantissa with scale equal to minus the exponent, so mantissa 2
        // and exponent -1 give "0.6" for i = 3, while exponent 1 gives "60".
        inG2.drawString(BigDecimal.valueOf((long)i * majorTickMantissa,
                                           -majorTickExponent).toPlainString(),
                        2, yPosition + 4);

        ++i;
        yPosition = (int)(yStartPosition - (majorTickInterval * i));
      }   
    }
    else
    {
      // Draw a logarithmic scale
      int numberOfUnits = HIGHEST_EXPONENT - LOWEST_EXPONENT + 1;
      // Each decade gets an equal integer share of the usable height; for a height of 404 that is
      // 400 / 10 = 40 pixels, which LogScale uses to choose the minor tick mode.
      int unitInPixels = (panelSize.height - 4) / numberOfUnits;
      LogScale logScale = new LogScale(unitInPixels);
      int smallTickMode = logScale.getSmallTickMode();

      int yStartPosition = panelSize.height - 2;
      int yPosition = yStartPosition - 1;     // Fudge
      int yMinorPosition = yStartPosition;

      // Draw the first label
      int i = 0;
      int number = 0;      
      inG2.setFont(new Font("Sans", Font.BOLD, 12));

      // The loop runs for i = 0 through numberOfUnits inclusive, drawing 11 major ticks, with i =
      // 0 at the bottom as the zero tick.
      while (i <= numberOfUnits)
      {
        // Position is scaled from the full height each time rather than from unitInPixels; for
        // example, height 404 and i = 3 give 402 - 1200 / 10 = 282.
        yPosition = yStartPosition - (i * (panelSize.height - 4) /
                                      numberOfUnits);
        // draw the major tick
        inG2.drawLine(panelSize.width,
                      yPosition,
                      panelSize.width - MAJOR_TICK_LENGTH,
                      yPosition);


        if (i == 0)
        {
          number = 0;
          inG2.drawString(Integer.toString(number), 8, yPosition - 2);
        }
        else
        {
          // i = 1 is 10^-4, i = 5 is 10^0 labelled "1", and i = 6 is labelled "10"; the top tick,
          // i = numberOfUnits, gets no label because of the check below.
          int exponent = LOWEST_EXPONENT + i - 1;
          if (exponent == 0)
          {
            number = 1;
            inG2.drawString(Integer.toString(number), 8, yPosition + 4);
          }
          else if (exponent == 1)
          {
            number = 10;
            inG2.drawString(Integer.toString(number), 1, yPosition + 4);
          }
          else if (i != numberOfUnits)
          {
            number = 10;
            inG2.drawString(Integer.toString(number), 1, yPosition + 4);
            // A 7-point font draws the exponent raised beside "10", and the bold 12-point font is
            // restored before the next label.
            inG2.setFont(new Font("Sans", Font.PLAIN, 7));
            inG2.drawString(Integer.toString(exponent),
                          15, yPosition - 2);
            inG2.setFont(new Font("Sans", Font.BOLD, 12));
          }
        }

        // Exit before minor tick marks are drawn
        if (i == numberOfUnits)
        {
          break;
        }

        // No minor ticks above the zero tick
        if (i != 0)
        {
          // draw the minor ticks, based on the small tick mode
          switch (smallTickMode)
          {
            // This mode draws no minor ticks.
            case(-5344):
            {
              break;
            }
            case(-5347):
            {
              // Draw lines for 1 through 9
              for (int j = 1; j <= 9; ++j)
              {
                yMinorPosition = yPosition -
                   (int)((Math.log(j) / Math.log(10)) * (panelSize.height - 4)
                         / numberOfUnits);
                inG2.drawLine(panelSize.width,
                               yMinorPosition,
                               panelSize.width - MINOR_TICK_LENGTH,
                               yMinorPosition);
              }
              break;
            }
            case(-5346):
            {
              // Draw lines for 2, 4, 6, 8
              for (int j = 2; j <= 8; j += 2)
              {
                yMinorPosition = yPosition -
                   (int)((Math.log(j) / Math.log(10)) * (panelSize.height - 4)
                         / numberOfUnits);            
                inG2.drawLine(panelSize.width,
                              yMinorPosition,
                              panelSize.width - MINOR_TICK_LENGTH,
                              yMinorPosition);
              }
              break;
            }
            case(-5345):
            {
              // Draw lines for 5
              yMinorPosition = yPosition -
                (int)((Math.log(5) / Math.log(10)) * (panelSize.height - 4)
                      / numberOfUnits);
              inG2.drawLine(panelSize.width,
                            yMinorPosition,
                            panelSize.width - MINOR_TICK_LENGTH,
                            yMinorPosition);
              break;
            }
            default:
            {
              // An unknown mode only logs; that decade is left without minor ticks.
              Debug.printStackTrace(Debug.CRITICAL, 
                  "Got unexpected value from smallTickMode");
            }
          }
        }

        ++i;
      }
    }
    
  }

  private void _drawHorizontalScale(Graphics2D inG2,
                                    int inNumberOfUnits,
                                    String inDateFormat,
                                    long inUnitInMilliseconds)
  {
    Dimension panelSize = getSize();

    int firstGraphPosition = _dialog.getFirstGraphPosition(_vertical);
    int lastGraphPosition = _dialog.getLastLineChartPosition(_vertical);

    int desiredPixelsPerMinorTick = 15;
    // The scale is measured in pixels per time unit, for example 600 pixels over 60 minutes gives
    // 10 pixels per minute, and majorTickDelta is the number of units between labelled ticks.
    LinearScale scale = new LinearScale(
    (float)(lastGraphPosition - firstGraphPosition) / (float)inNumberOfUnits);    
    scale.setDesiredPixelsPerMinorTick(desiredPixelsPerMinorTick);
    float majorTickInterval = scale.getMajorTickInterval();
    float minorTickInterval = scale.getMinorTickInterval();
    int majorTickMantissa = scale.getMajorTickMantissa();
    int majorTickExponent = scale.getMajorTickExponent();
    int majorTickDelta = (int)Math.round(majorTickMantissa *
                                         Math.pow(10.0, majorTickExponent));

    // Initialise the calendar before creating the date format
    Calendar.getInstance(TimeZone.getDefault());
    SimpleDateFormat format = new SimpleDateFormat(inDateFormat);
    format.setTimeZone(TimeZone.getDefault());
    
    // Ticks are laid out from right to left, starting at the last graph position, which stands for
    // _timeZero.
    int xPosition = lastGraphPosition;

    // Draw minor tick marks
    int i = 0;
    while (xPosition >= firstGraphPosition)
    { 
      inG2.drawLine(xPosition, 0,
                    xPosition, MINOR_TICK_LENGTH);
      ++i;
      xPosition = (int)(lastGraphPosition - (i * minorTickInterval));
    }

    inG2.setFont(new Font("Sans", Font.BOLD, 12));

    // Draw major tick marks and labels
    i = 0;
    int numberToDraw = 0;
    xPosition = lastGraphPosition;

    while (xPosition >= firstGraphPosition)
    {
      // draw the major tick
      inG2.drawLine(xPosition, 0,
                    xPosition, MAJOR_TICK_LENGTH);

      // draw the label
      long timeToDisplay = _timeZero - (i * majorTickDelta * 
                                        inUnitInMilliseconds);      

      // The text is shifted 15 pixels left to sit roughly under the tick, with its baseline 22
      // pixels below the top edge.
      int stringHorizontalPosition = xPosition - 15;
      inG2.drawString(format.format(new Date(timeToDisplay)),
                      stringHorizontalPosition, MAJOR_TICK_LENGTH + 12);

      ++i;
      xPosition = (int)(lastGraphPosition - (i * majorTickInterval));
    }

    // If showing percentage of time, draw minor ticks and labels
    if (_showHistogram)
    {
      int lastChartPosition = _dialog.getLastChartPosition(_vertical);
      desiredPixelsPerMinorTick = 30;
      // The histogram region from the last graph position to the last chart position is split into
      // 100 percent; for example, 150 pixels gives 1.5 pixels per percent.
      scale =
        new LinearScale((float)(lastChartPosition - lastGraphPosition) / 100f);
      scale.setDesiredPixelsPerMinorTick(desiredPixelsPerMinorTick);
      majorTickInterval = scale.getMajorTickInterval();
      minorTickInterval = scale.getMinorTickInterval();
      majorTickMantissa = scale.getMajorTickMantissa();
      majorTickExponent = scale.getMajorTickExponent();
      int majorTickValue = 0;
      if(majorTickExponent >= 0)
      {
        majorTickValue = (int)Math.round(majorTickMantissa *
                                         Math.pow(10.0, majorTickExponent));
      }

      // Start at the graph position and finish at the end of the histogram
      int startPosition = lastGraphPosition;
      xPosition = startPosition;
      i = 0;
      numberToDraw = 0;
      // The +1 tolerance lets the tick at the right chart edge survive float truncation.
      while (xPosition <= (lastChartPosition + 1))
      {
        inG2.drawLine(xPosition, 0, xPosition, MINOR_TICK_LENGTH);
        ++i;
        xPosition = (int)(startPosition + (i * minorTickInterval));
      }

      // Draw major tick marks and labels
      i = 0;
      xPosition = startPosition;
      while (xPosition <= (lastChartPosition + 1))
      {
        // draw the major tick
        inG2.drawLine(xPosition, 0, xPosition, MAJOR_TICK_LENGTH);

        // draw the label
        numberToDraw = i * majorTickValue;
        // The 0 label is skipped because its tick shares the x position of the newest time label.
        if (i != 0)
        {
          inG2.drawString(Integer.toString(numberToDraw), xPosition,
                          MAJOR_TICK_LENGTH + 12);      
        }

        ++i;
        xPosition = (int)(startPosition + (i * majorTickInterval));
      }
    }    

    // Print Local Time in graph only if hour or day.
    inG2.setFont(new Font("Sans", Font.BOLD, 13));
    // Only ranges 0 and 1 use the HH:mm pattern, so only they get the caption, centred under the
    // time axis.
    if (_timeRange == 0 ||
        _timeRange == 1)
    {
      xPosition = (firstGraphPosition + lastGraphPosition) / 2;
      inG2.drawString("Local Time", xPosition - 30,
                      panelSize.height - 1);
    }

    if (_showHistogram)
    {
      // The caption is centred between the end of the line chart and the right edge of the panel.
      xPosition = (panelSize.width + lastGraphPosition) / 2;
      inG2.drawString("% of Time", xPosition - 40, panelSize.height - 1);
    }    
  }

  public void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    Dimension panelSize = getSize();

    Color veryLightGray = new Color(204, 204, 204);
    g2.setPaint(veryLightGray);
    // The whole panel is filled first, so nothing from a previous paint remains under the new
    // ticks.
    g2.fillRect(0, 0, panelSize.width, panelSize.height);    

    g2.setPaint(new Color(0, 0, 153));
    g2.setFont(new Font("Sans", Font.BOLD, 11));

    if (_vertical)
    {
      // Draw a vertical scale
      if((_measureType == 0) ||
         (_measureType == 1))
      {
        // Measure types 0 and 1 always use a 0–100 scale.
        int numberOfUnits = 100;
        _drawVerticalScale(g2, numberOfUnits);
      }
      else if((_measureType == 2) ||
              (_measureType == 3))
      {
        int maxBandwidth = _dialog.getMaxBandwidthInKiloBytesPerSecond();
        // The bandwidth in kilobytes per second is divided by 1000 with integer division, so
        // 25,600 becomes a maximum of 25.
        _drawVerticalScale(g2, maxBandwidth / 1000);
      }
      else if((_measureType == 4) ||
              (_measureType == 5) ||
              (_measureType == 6))
      {
        // -1 is only a placeholder maximum, because the logarithmic branch ignores it.
        _drawVerticalScale(g2, -1);
      }
    }
    else
    {
      // Draw a horizontal scale.
      switch (_timeRange)
      {
        // Each case passes a unit count, a label pattern and milliseconds per unit; count times
        // unit equals that range's span in getMillisecondsPerPixel, for example 60 × 60,000 =
        // 3,600,000 for the hour.
        case(0):
        {
          int numberOfUnits = 60;
          String dateFormat = "HH:mm";
          long unitInMilliseconds = 60000L;
          _drawHorizontalScale(g2,
                               numberOfUnits,
                               dateFormat,
                               unitInMilliseconds);
          break;
        }
        case(1):
        {
          int numberOfUnits = 24;
          String dateFormat = "HH:mm";
          long unitInMilliseconds = 3600000L;
          _drawHorizontalScale(g2,
                               numberOfUnits,
                               dateFormat,
                                  unitInMilliseconds);
          break;
        }
        case(2):
        {
          int numberOfUnits = 7;
          String dateFormat = "MMM d";
          long unitInMilliseconds = 86400000L;
          _drawHorizontalScale(g2,
                               numberOfUnits,
                               dateFormat,
                               unitInMilliseconds);
          break;
        }
        case(3):
        {
          int numberOfUnits = 31;
          String dateFormat = "MMM d";
          long unitInMilliseconds = 86400000L;                        
          _drawHorizontalScale(g2,
                               numberOfUnits,
                               dateFormat,
                               unitInMilliseconds);
          break;
        }
        case(4):
        {
          int numberOfUnits = 12;
          // In SimpleDateFormat two single quotes produce a literal apostrophe, so the label is
          // the month abbreviation followed by an apostrophe and a two-digit year.
          String dateFormat = "MMM ''yy";
          // 31,536,000,000 / 12 = 2,628,000,000 ms, an equal twelfth of a 365-day year, rather
          // than calendar months.
          long unitInMilliseconds = 31536000000L / numberOfUnits;
          _drawHorizontalScale(g2,
                               numberOfUnits,
                               dateFormat,
                               unitInMilliseconds);
          break;
        }
        case(5):
        {
          int numberOfUnits = 10;
          String dateFormat = "yyyy";
          long unitInMilliseconds = 31536000000L;                                        
          _drawHorizontalScale(g2,
                               numberOfUnits,
                               dateFormat,
                               unitInMilliseconds);
          break;
        }
        default:
        {
          Debug.printStackTrace(
          Debug.CRITICAL, 
          "switch case missing in PortScaleRenderer.paintComponent() " +
          "for value: " + _timeRange);
        }
      }
    }

    // The paint is left black for any later drawing with this Graphics.
    g2.setPaint(Color.black);
  }
}
