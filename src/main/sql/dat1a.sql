-- dat1a: the exercise catalogue (Sheet1: path, timed flag, categories, "selected" mark for the
-- plan editor), exercise names/descriptions, challenge names and built-in workout plans, each of
-- the last three per language (lang = code that LanguageReturn gives).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- numsound 1 = timed exercise (value in seconds), 0 = counted in reps.
-- Category columns hold 'True' or 'False' (ExerciseCoach selects e.g. "Abs=?" with "True").
-- selected is '1' while the exercise is in the user plan being edited, else '0'.
CREATE TABLE Sheet1 (ID INTEGER PRIMARY KEY, Path TEXT, numsound INTEGER,
  Full TEXT, Abs TEXT, Butt TEXT, Arm TEXT, Leg TEXT, Chest TEXT, Back TEXT, selected TEXT DEFAULT '0');
INSERT INTO Sheet1 (ID, numsound, Full, Abs, Butt, Arm, Leg, Chest, Back) VALUES
  (0, 0, 'True',  'False', 'False', 'False', 'True',  'False', 'False'),
  (1, 0, 'True',  'False', 'False', 'True',  'False', 'True',  'False'),
  (2, 0, 'False', 'True',  'False', 'False', 'False', 'False', 'False'),
  (3, 1, 'True',  'True',  'False', 'False', 'False', 'False', 'True'),
  (4, 0, 'False', 'False', 'True',  'False', 'True',  'False', 'False'),
  (6, 0, 'False', 'False', 'True',  'False', 'False', 'False', 'True'),
  (7, 0, 'False', 'False', 'False', 'True',  'False', 'True',  'False'),
  (8, 0, 'True',  'True',  'False', 'False', 'False', 'False', 'False'),
  (9, 0, 'False', 'False', 'False', 'False', 'False', 'False', 'True'),
  (10, 0, 'False', 'False', 'False', 'True', 'False', 'True',  'False'),
  (12, 0, 'False', 'False', 'True',  'False', 'True',  'False', 'False');
UPDATE Sheet1 SET Path = 'img_/ex' || ID;

CREATE TABLE exercise (id INTEGER, name TEXT, des TEXT, lang TEXT);
INSERT INTO exercise VALUES
  (0, 'Jumping jacks', 'Jump while spreading your legs and raising your arms overhead, then jump back to the start.', 'en'),
  (1, 'Push-ups', 'From a plank on your hands, lower your chest to the floor and push back up.', 'en'),
  (2, 'Crunches', 'Lying on your back with knees bent, lift your shoulders towards your knees and lower them slowly.', 'en'),
  (3, 'Plank', 'Hold your body straight on your forearms and toes, keeping your belly tight.', 'en'),
  (4, 'Squats', 'Push your hips back and bend your knees until your thighs are level with the floor, then stand up.', 'en'),
  (12, 'Lunges', 'Step forward and lower your back knee towards the floor, then push back and switch legs.', 'en'),
  (6, 'Glute bridge', 'Lying on your back with knees bent, lift your hips until your body forms a straight line, then lower them.', 'en'),
  (7, 'Tricep dips', 'With your hands on a chair behind you, bend your elbows to lower your body and push back up.', 'en'),
  (8, 'Mountain climbers', 'From a plank on your hands, drive your knees towards your chest one after the other.', 'en'),
  (9, 'Superman', 'Lying face down, lift your arms, chest and legs off the floor, hold briefly and lower them.', 'en'),
  (10, 'Diamond push-ups', 'Do push-ups with your hands close together under your chest, forming a diamond shape.', 'en');

CREATE TABLE challenge (idchallenge INTEGER, namechallenge TEXT, lang TEXT);
INSERT INTO challenge VALUES
  (1, 'Push-up challenge', 'en'),
  (2, 'Squat challenge', 'en'),
  (3, 'Plank challenge', 'en');

-- Built-in plans: IDPlan > 500 (their exercises are in dat2 Sheet_Plan). Column2 is the
-- description, Code a short label, fav 1 for a favourite.
CREATE TABLE plan (IDPlan INTEGER, NamePlan TEXT, Column2 TEXT, Code TEXT, fav INTEGER DEFAULT 0, lang TEXT);
INSERT INTO plan VALUES
  (501, 'Morning warm-up', 'A short full-body routine to wake up your muscles.', 'W1', 0, 'en'),
  (502, 'Core and back', 'Strengthen your belly and lower back with floor exercises.', 'W2', 0, 'en'),
  (503, 'Upper body', 'Arms, chest and shoulders with body-weight moves only.', 'W3', 0, 'en');

-- The same English text for every other language the app can select (TEMP: not kept in the file).
CREATE TEMP TABLE other_lang (lc TEXT);
INSERT INTO other_lang VALUES ('fr'), ('hi'), ('hr'), ('it'), ('ja'), ('ko'), ('nl'), ('bg'), ('da'),
  ('de'), ('es'), ('pl'), ('ru'), ('sr'), ('tr'), ('uk'), ('pt');
INSERT INTO exercise SELECT id, name, des, lc FROM exercise, other_lang WHERE lang = 'en';
INSERT INTO challenge SELECT idchallenge, namechallenge, lc FROM challenge, other_lang WHERE lang = 'en';
INSERT INTO plan SELECT IDPlan, NamePlan, Column2, Code, fav, lc FROM plan, other_lang WHERE lang = 'en';
