#!/usr/bin/env bash
# Libraries module (build/libs, process-resources phase): unpacks the AARs that Maven copied to
# target/aar-files. Their classes go into the module's output (target/libs/classes), which the app
# module has on its class path; their res/, made readable for Debian's aapt2 (framework API 29),
# goes to target/aar-res for build/android.sh.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
CLASSES=$T/libs/classes
fresh=$([ -n "$(ls -A "$CLASSES" 2>/dev/null)" ] || echo yes)
mkdir -p "$T/aar" "$T/aar-res" "$CLASSES"
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ -n "$fresh" ] || [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES" -x "META-INF/*" 2>/dev/null || true
        # Kotlin finds top-level extensions (core-ktx, fragment-ktx, ...) through the module files.
        unzip -q -o "$jar" "META-INF/*.kotlin_module" -d "$CLASSES" 2>/dev/null || true; fi
    done
    if [ -d "$dir/res" ]; then
      res=$T/aar-res/$name
      rm -rf "$res" && cp -r "$dir/res" "$res"
      # API 29's framework has no android:lStar and knows no -v30+ qualifiers.
      find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
      { grep -rl 'lStar' "$res" || true; } | xargs -r sed -i -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"\/>/d'
    fi
    touch "$dir"
  fi
done

