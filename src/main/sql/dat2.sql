-- dat2: the day challenges (Challenge progress, DetailChallenge exercises per day), user plan
-- exercises (Sheet1, empty; rows added by the plan editor) and built-in plan exercises (Sheet_Plan).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- day: the next day to do (1..30); today: MM/dd/yyyy of the last day done, datecreate:
-- MM/dd/yyyy of the first start (both NULL until then and after a reset).
CREATE TABLE Challenge (idchallenge INTEGER PRIMARY KEY, day INTEGER DEFAULT 1, datecreate TEXT,
  today TEXT, namechallenge TEXT);
INSERT INTO Challenge (idchallenge, day, namechallenge) VALUES
  (1, 1, 'Push-up challenge'),
  (2, 1, 'Squat challenge'),
  (3, 1, 'Plank challenge');

-- One row per challenge day: numex exercises in slots id1/rep1 .. id3/rep3 (unused slots NULL);
-- rep is seconds for the timed exercise 3, else repetitions. datedone (MM/dd/yyyy) and timedoing
-- (ms) are written when the day is done.
CREATE TABLE DetailChallenge (idchallenge INTEGER, day INTEGER, id1 INTEGER, rep1 INTEGER,
  id2 INTEGER, rep2 INTEGER, id3 INTEGER, rep3 INTEGER, numex INTEGER, datedone TEXT, timedoing INTEGER);
-- Days 1-10 use one exercise, 11-20 two, 21-30 three; reps grow with the day.
-- chal (TEMP, not kept): slot-1 exercise with rep1 = base1 + step1 * day, slot-2 and slot-3
-- exercises with rep2 = day and rep3 = day - 10.
CREATE TEMP TABLE chal (idchallenge INTEGER, ex1 INTEGER, base1 INTEGER, step1 INTEGER,
  ex2 INTEGER, ex3 INTEGER);
INSERT INTO chal VALUES
  (1, 1, 5, 1, 10, 7),
  (2, 4, 10, 1, 12, 6),
  (3, 3, 20, 2, 2, 8);
WITH RECURSIVE days(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM days WHERE day < 30)
INSERT INTO DetailChallenge (idchallenge, day, id1, rep1, id2, rep2, id3, rep3, numex)
SELECT idchallenge, day, ex1, base1 + step1 * day,
  CASE WHEN day > 10 THEN ex2 END, CASE WHEN day > 10 THEN day END,
  CASE WHEN day > 20 THEN ex3 END, CASE WHEN day > 20 THEN day - 10 END,
  1 + (day > 10) + (day > 20)
FROM chal, days ORDER BY idchallenge, day;

-- User plan exercises: IDPlan is a dat3 Sheet1 plan id (<= 500), ID the dat1a exercise id,
-- Action its name, Reps the count (seconds when timed), Des its description.
CREATE TABLE Sheet1 (IDPlan INTEGER, ID INTEGER, Action TEXT, Path TEXT, Reps INTEGER, Des TEXT,
  numsound INTEGER);

-- Built-in plan exercises (IDPlan > 500, names in dat1a plan), in the order they are done.
-- Rest is the break between exercises in seconds; each exercise appears once per plan.
CREATE TABLE Sheet_Plan (IDPlan INTEGER, ID INTEGER, Action TEXT, Path TEXT, Reps INTEGER,
  Rest INTEGER, numsound INTEGER);
INSERT INTO Sheet_Plan VALUES
  (501, 0, 'Jumping jacks', 'img_/ex0', 20, 15, 0),
  (501, 4, 'Squats', 'img_/ex4', 12, 15, 0),
  (501, 1, 'Push-ups', 'img_/ex1', 10, 15, 0),
  (501, 3, 'Plank', 'img_/ex3', 30, 15, 1),
  (501, 12, 'Lunges', 'img_/ex12', 12, 15, 0),
  (502, 2, 'Crunches', 'img_/ex2', 15, 20, 0),
  (502, 3, 'Plank', 'img_/ex3', 30, 20, 1),
  (502, 8, 'Mountain climbers', 'img_/ex8', 16, 20, 0),
  (502, 6, 'Glute bridge', 'img_/ex6', 15, 20, 0),
  (502, 9, 'Superman', 'img_/ex9', 12, 20, 0),
  (503, 1, 'Push-ups', 'img_/ex1', 10, 15, 0),
  (503, 10, 'Diamond push-ups', 'img_/ex10', 8, 15, 0),
  (503, 7, 'Tricep dips', 'img_/ex7', 12, 15, 0),
  (503, 3, 'Plank', 'img_/ex3', 30, 15, 1);
