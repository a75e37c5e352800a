-- dat5: the user's history (both tables empty at install).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Workout sessions: idcheck (row count at insert), timestart/timeend 'HH:mm', date 'MM/dd/yyyy',
-- duration (ms, as text), percentage done, idplan (> 9999 for a 30-day plan), feel 0-5, nameplan.
CREATE TABLE Sheet2 (idcheck INTEGER, timestart TEXT, timeend TEXT, date TEXT, duration TEXT,
  percentage INTEGER, idplan INTEGER, feel INTEGER, nameplan TEXT);

-- Weight log, one row per date 'MM/dd/yyyy': weight in kg and bmi as text, height as entered
-- (e.g. '1.75' or 5'05"), bmidescription, entry units kglb ('kg'/'lb') and cmin ('cm'/'in').
CREATE TABLE Sheet3 (date TEXT, weight TEXT, height TEXT, bmi TEXT, bmidescription TEXT,
  kglb TEXT, cmin TEXT);
